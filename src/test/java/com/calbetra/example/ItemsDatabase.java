/*
 * Looks up item names by id, getting a connection per query and closing the statement, then the
 * connection, in a finally block; main boots the database and prints one line per argument.
 */
package com.calbetra.example;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.calbetra.db.AbstractDatabase;
import com.calbetra.db.DBException;

/**
 * Example of a caller's database: the items table of the classpath resource /db/items.script.
 */
public class ItemsDatabase extends AbstractDatabase {

	public ItemsDatabase(String databasePath, String databaseName) {
		super(databasePath, databaseName);
	}

	/**
	 * Returns the name of the item with the given id, or null when there is no such item.
	 */
	public String findName(String id) throws DBException {
		Connection connection = getConnection();
		if (connection == null) {
			throw new DBException("No connection to " + this);
		}
		// Starts as null so the finally block still runs cleanly when prepareStatement fails.
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement("SELECT NAME FROM ITEMS WHERE ID = ?");
			statement.setString(1, id);
			ResultSet resultSet = statement.executeQuery();
			// Only the first matching row is read; no row gives null.
			return resultSet.next() ? resultSet.getString(1) : null;
		} catch (SQLException exception) {
			throw new DBException(exception);
		} finally {
			closeStatement(statement);
			// Each lookup gets and releases its own connection, so nothing stays open between
			// calls.
			closeConnection(connection);
		}
	}

	public static void main(String[] arguments) throws DBException {
		ItemsDatabase database = new ItemsDatabase("/db/", "items");
		database.boot();
		for (String id : arguments) {
			String name = database.findName(id);
			System.out.println(id + ": " + (name == null ? "no such item" : name));
		}
	}

}
