/*
 * Checked exception with only the default constructor, so it has no message or cause.
 */
package com.evsavia.data.exception;

public class RoutingException extends Exception {

	private static final long serialVersionUID = -9091613283637288077L;

}
