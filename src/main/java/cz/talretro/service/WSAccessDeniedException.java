/*
 * Business exception whose four constructors pass the message, the cause or both unchanged to
 * WSBusinessException.
 */
package cz.talretro.service;

public class WSAccessDeniedException extends WSBusinessException {

	private static final long serialVersionUID = 1L;

	public WSAccessDeniedException() {
		super();
	}

	public WSAccessDeniedException(String message) {
		super(message);
	}

	public WSAccessDeniedException(Throwable cause) {
		super(cause);
	}
	
	public WSAccessDeniedException(String message, Throwable cause) {
		super(message, cause);
	}
}
