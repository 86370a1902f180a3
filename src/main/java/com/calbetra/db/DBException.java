/*
 * Checked exception for database failures, built from either a cause or a message.
 */
package com.calbetra.db;

public class DBException extends Exception {

	private static final long serialVersionUID = -6177671459572974211L;

	public DBException(Throwable cause) {
		super(cause);
	}

	public DBException(String message) {
		super(message);
	}

}
