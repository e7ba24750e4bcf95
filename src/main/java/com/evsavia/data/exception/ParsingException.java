/*
 * Checked exception that RegionsParser and ServicesParser throw, with the underlying failure
 * attached as its cause.
 */
package com.evsavia.data.exception;

public class ParsingException extends Exception {
	private static final long serialVersionUID = 4898811591659326368L;

	public ParsingException(String s, Throwable e){
		super(s, e);
	}

	public ParsingException(String s){
		super(s);
	}

}
