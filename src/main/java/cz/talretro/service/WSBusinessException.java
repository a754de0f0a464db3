package cz.talretro.service;

import cz.talretro.WSApplicationException;

/**
 * A business rule or data error raised by the application's services.
 */
public class WSBusinessException extends WSApplicationException {

	private static final long serialVersionUID = 1L;

	public WSBusinessException() {
		super();
	}

	public WSBusinessException(String message) {
		super(message);
	}

	public WSBusinessException(Throwable cause) {
		super(cause);
	}

	public WSBusinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
