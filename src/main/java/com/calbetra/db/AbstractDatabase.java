/*
 * Opens read-only HSQLDB connections to a database packaged as a classpath resource, which is
 * located by a normalized URI under the res: protocol. The first successful getConnection call
 * loads the database, sets booted under the instance lock and logs the load time; later calls just
 * open another connection. boot runs that first load on a separate thread and then closes the
 * connection it got. Callers own the returned connections and release them through
 * closeConnection. Failures are logged, and getConnection returns null instead of throwing.
 */
package com.calbetra.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class AbstractDatabase implements ConnectionProvider, com.calbetra.LoggerProvider {

	public static final String USER_NAME = "SA";
	public static final String PASSWORD = "";
	public static final String PROTOCOL = "jdbc:hsqldb:res:";
	public static final String DRIVER_CLASS = "org.hsqldb.jdbcDriver";
	public static final String SCRIPT_EXTENSION = ".script";

	private final String databaseName;
	private final String uri;
	private boolean booted = false;

	public AbstractDatabase(String databasePath, String databaseName) {
		if (databaseName == null) {
			throw new IllegalArgumentException("Database name not specified");
		}
		this.databaseName = databaseName;
		if (databasePath == null || databasePath.isEmpty()) {
			databasePath = "/";
		}
		// Collapses repeated slashes: path "/data/" and name "geo" give "/data//geo", which
		// becomes "/data/geo".
		this.uri = (databasePath + "/" + databaseName).replaceAll("/+", "/");
		try {
			// Loads the driver class up front, so a missing driver makes construction fail with an
			// unchecked exception.
			Class.forName(DRIVER_CLASS);
		} catch (ClassNotFoundException exception) {
			throw new RuntimeException("JDBC driver not available: " + DRIVER_CLASS);
		}
	}

	public String getName() {
		return this.databaseName;
	}

	public String getUri() {
		return this.uri;
	}

	/**
	 * Loads the database in a background thread by opening and closing a connection.
	 */
	public void boot() {
		synchronized (this) {
			if (this.booted) {
				return;
			}
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				Connection connection = null;
				try {
					connection = getConnection();
				} catch (Exception exception) {
					getLogger().error("Error booting database: {}{}",
							new Object[] { getUri(), SCRIPT_EXTENSION, exception });
				} finally {
					closeConnection(connection);
				}
			}

		}).start();
	}

	@Override
	public Connection getConnection() {
		try {
			synchronized (this) {
				if (!this.booted) {
					long startTime = System.currentTimeMillis();
					Connection connection = openConnection();
					// booted is set only after openConnection succeeds, so a failed first attempt
					// leaves the next call to retry the timed load.
					this.booted = true;
					long duration = System.currentTimeMillis() - startTime;
					getLogger().info("Database loaded in {} ms: {}{}",
							new Object[] { duration, getUri(), SCRIPT_EXTENSION });
					return connection;
				}
			}
			return openConnection();
		} catch (Exception exception) {
			getLogger().error("Error opening connection: {}{}",
					new Object[] { getUri(), SCRIPT_EXTENSION, exception });
			// Null signals failure; closeConnection accepts null, so boot's finally block works
			// either way.
			return null;
		}
	}

	private Connection openConnection() throws SQLException {
		Connection connection = DriverManager.getConnection(PROTOCOL + this.uri, USER_NAME, PASSWORD);
		connection.setReadOnly(true);
		return connection;
	}

	public void closeConnection(Connection connection) {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException exception) {
			getLogger().error("Error closing connection", exception);
		}
	}

	protected void closeStatement(Statement statement) {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException exception) {
			getLogger().error("Error closing statement", exception);
		}
	}

	@Override
	public String toString() {
		return String.format("%s (name: %s, URI: %s%s)", this.getClass().getName(), this.getName(), this.getUri(),
				SCRIPT_EXTENSION);
	}

}
