package com.calbetra.db;

import java.sql.Connection;

/**
 * Database connection provider.
 */
public interface ConnectionProvider {

	/**
	 * Returns new opened database connection.
	 */
	Connection getConnection();

}
