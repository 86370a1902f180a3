/*
 * Tests AbstractDatabase through the ItemsDatabase example: URI naming, read-only connections,
 * query results and failures, closing during boot, and null-tolerant close helpers.
 */
package com.calbetra.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.calbetra.example.ItemsDatabase;

public class AbstractDatabaseTest {

	private final ItemsDatabase items = new ItemsDatabase("/db/", "items");

	@Test
	public void namesDatabaseFromPathAndName() {
		assertEquals("/db/items", this.items.getUri());
		// A null path is dropped, so the URI is just a slash and the name.
		assertEquals("/items", new ItemsDatabase(null, "items").getUri());
		assertThrows(IllegalArgumentException.class, () -> new ItemsDatabase("/db/", null));
	}

	@Test
	public void opensReadOnlyConnectionsAndReportsFailures() throws Exception {
		Connection connection = this.items.getConnection();
		assertTrue(connection.isReadOnly());
		this.items.closeConnection(connection);
		assertEquals("Saw", this.items.findName("2"));
		assertNull(this.items.findName("9"));
		// A query the driver rejects must reach the caller as a DBException whose cause is the
		// SQLException.
		DBException failure = assertThrows(DBException.class, () -> this.items.findName("nine"));
		assertTrue(failure.getCause() instanceof SQLException);
		ItemsDatabase missing = new ItemsDatabase("/db/", "missing");
		// A database with no backing resource yields a null connection rather than throwing;
		// findName turns that into a DBException.
		assertNull(missing.getConnection());
		failure = assertThrows(DBException.class, () -> missing.findName("1"));
		assertTrue(failure.getMessage().contains("/db/missing"));
	}

	@Test
	public void bootsOnAnotherThreadAndClosesThatConnection() throws Exception {
		Thread testThread = Thread.currentThread();
		CompletableFuture<Connection> closed = new CompletableFuture<>();
		new ItemsDatabase("/db/", "items") {

			@Override
			public void closeConnection(Connection connection) {
				super.closeConnection(connection);
				// Closes made on the test thread are ignored, so only a close done by boot's own
				// thread completes the future.
				if (Thread.currentThread() != testThread) {
					closed.complete(connection);
				}
			}

		}.boot();
		// Waits at most ten seconds; a timeout means boot never closed a connection off the test
		// thread.
		assertTrue(closed.get(10, TimeUnit.SECONDS).isClosed());
	}

	@Test
	public void closesConnectionsAndStatementsAndTakesNull() throws Exception {
		Connection connection = this.items.getConnection();
		Statement statement = connection.createStatement();
		this.items.closeStatement(statement);
		assertTrue(statement.isClosed());
		this.items.closeConnection(connection);
		assertTrue(connection.isClosed());
		// Both helpers must accept null, since findName's finally block can pass a statement that
		// was never prepared.
		this.items.closeStatement(null);
		this.items.closeConnection(null);
	}

}
