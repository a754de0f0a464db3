/*
 * Intermediate WebrunException subtype with no state of its own; every constructor forwards its
 * cause, message key and parameters unchanged to WebrunException.
 */
package wfr.exceptions;

public class WFRException extends WebrunException {

	private static final long serialVersionUID = 633493873649024409L;

	public WFRException(ExceptionMessage abstractMissingResourceMessage) {
		super(abstractMissingResourceMessage);
	}

	/**
	 * Parameters typed as ExceptionMessage go to a separate overload from plain Object parameters,
	 * so the declared argument types decide which parent constructor runs.
	 */
	public WFRException(Throwable cause, ExceptionMessage newMessage, ExceptionMessage... otherExceptions) {
		super(cause, newMessage, otherExceptions);
	}

	public WFRException(ExceptionMessage abstractMissingResourceMessage, Object... newObjects) {
		super(abstractMissingResourceMessage, newObjects);
	}

	public WFRException(ExceptionMessage message, ExceptionMessage... otherExceptions) {
		super(message, otherExceptions);
	}

	public WFRException(Throwable cause, ExceptionMessage newMessage) {
		super(cause, newMessage);
	}

	public WFRException(Throwable cause) {
		super(cause);
	}

	public WFRException(Throwable cause, ExceptionMessage newMessage, Object... parameters) {
		super(cause, newMessage, parameters);
	}

}
