package wfr.exceptions;

/** The system's registration has expired or is not valid. */
public class WFRSystemExpired extends WebrunException {
	private static final long serialVersionUID = 1L;

	public WFRSystemExpired(ExceptionMessage message, Object... parameters) {
		super(message, parameters);
	}
}
