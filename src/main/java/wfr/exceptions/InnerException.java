package wfr.exceptions;

/** Wraps an error already written into the page, to stop the request. */
public class InnerException extends WebrunException {
	private static final long serialVersionUID = 1L;

	public InnerException(Exception cause) {
		super(cause);
	}
}
