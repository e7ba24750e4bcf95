/*
 * Subclass of DAOException that carries only a message and no cause.
 */
package com.evsavia.data.exception;

public class FourOhOneDAOException extends DAOException {
	private static final long serialVersionUID = -2417562631030645957L;

	public FourOhOneDAOException(String msg) {
		super(msg);
	}

}
