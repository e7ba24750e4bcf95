/*
 * Checked exception that carries a message and, through the second constructor, an underlying
 * cause.
 */
package com.evsavia.data.exception;

public class DAOException extends Exception {

	private static final long serialVersionUID = -2346127781557120368L;

	public DAOException(String msg) {
		super(msg);
	}

	public DAOException(String msg, Exception e) {
		super(msg, e);
	}
}
