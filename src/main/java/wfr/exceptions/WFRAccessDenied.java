package wfr.exceptions;

/** The user has no access to what was asked. */
public class WFRAccessDenied extends WebrunException {
	private static final long serialVersionUID = 1L;

	public WFRAccessDenied(ExceptionMessage message) {
		super(message);
	}
}
