package wfr.exceptions;

/** An error raised while building a report. */
public class WFRReportException extends WFRException {
	private static final long serialVersionUID = 1L;

	public WFRReportException(Throwable cause, ExceptionMessage message, Object... parameters) {
		super(cause, message, parameters);
	}
}
