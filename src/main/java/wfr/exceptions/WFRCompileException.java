/*
 * Adds no state: each constructor passes its arguments unchanged to the matching WFRException
 * constructor, giving compile-time errors their own type to catch.
 */
package wfr.exceptions;

public class WFRCompileException extends WFRException {

	private static final long serialVersionUID = 633493873649024409L;

	public WFRCompileException(Throwable cause, ExceptionMessage newMessage, Object... parameters) {
		super(cause, newMessage, parameters);
	}

	public WFRCompileException(Throwable cause, ExceptionMessage newMessage) {
		super(cause, newMessage);
	}

	public WFRCompileException(ExceptionMessage abstractMissingResourceMessage) {
		super(abstractMissingResourceMessage);
	}

	/**
	 * With a single ExceptionMessage argument Java picks the non-varargs constructor above; this
	 * one runs only when extra parameters are given.
	 */
	public WFRCompileException(ExceptionMessage abstractMissingResourceMessage, Object... newObjects) {
		super(abstractMissingResourceMessage, newObjects);
	}

	public WFRCompileException(Throwable cause) {
		super(cause);
	}

	/**
	 * ExceptionMessage parameters reach a different parent overload from Object parameters; which
	 * one runs depends on the static types at the call site.
	 */
	public WFRCompileException(ExceptionMessage abstractMessage, ExceptionMessage... abstractParameters) {
		super(abstractMessage, abstractParameters);
	}

}
