package wfr.exceptions;

/** The user's password has expired and must be changed. */
public class WFRMustChangePassword extends WebrunException {
	private static final long serialVersionUID = 1L;

	public WFRMustChangePassword(ExceptionMessage message) {
		super(message);
	}
}
