package wfr.sys.HTMLInterface;

import wfr.com.WFRComponent;
import wfr.com.WFRForm;
import wfr.util.Functions;
import wfr.util.Resources;

/** An error raised while an element or form was drawn; its text is the formatted message. */
public class HTMLError {
	public WFRComponent COMPONENT;
	public WFRForm FORM;
	public HTMLElement ELEMENT;
	public Exception EXCEPTION;
	private Resources resources;

	public void setResources(Resources resources) {
		this.resources = resources;
	}

	@Override
	public String toString() {
		return Functions.formatError(EXCEPTION, COMPONENT, FORM, resources != null ? resources : Resources.getThreadResources());
	}
}
