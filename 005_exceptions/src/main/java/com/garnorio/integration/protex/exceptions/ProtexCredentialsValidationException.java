/*
 * Checked exception with no state of its own; each constructor passes its message and cause
 * unchanged to Exception, so callers must catch or declare it.
 */
package com.garnorio.integration.protex.exceptions;

public class ProtexCredentialsValidationException extends Exception {
	/**
	 * Fixed value keeps serialized instances readable after this class is recompiled.
	 */
	private static final long serialVersionUID = -7687604280977383522L;

	public ProtexCredentialsValidationException() {
		super();
	}

	public ProtexCredentialsValidationException(String message) {
		super(message);
	}

	public ProtexCredentialsValidationException(Throwable cause) {
		super(cause);
	}

	public ProtexCredentialsValidationException(String message, Throwable cause) {
		super(message, cause);
	}

}
