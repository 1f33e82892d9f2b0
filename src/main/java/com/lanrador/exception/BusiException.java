package com.lanrador.exception;

/**
 * A business error whose message is shown to the user on the page.
 */
public class BusiException extends Exception {

	private static final long serialVersionUID = 1L;

	public BusiException(String message) {
		super(message);
	}

}
