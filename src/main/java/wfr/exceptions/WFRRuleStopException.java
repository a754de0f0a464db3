package wfr.exceptions;

/** A rule asked to stop its execution, with the given text. */
public class WFRRuleStopException extends WFRRuleException {
	private static final long serialVersionUID = 1L;

	public WFRRuleStopException(ExceptionMessage message, String text) {
		super(message);
		this.messageStr = text;
	}
}
