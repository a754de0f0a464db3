/*
 * Tags a WebrunException with the name of the failing rule and, optionally, a component's name and
 * description. getShowMessage puts these in front of the message as labeled lines. It writes one
 * line per non-blank field, then a message label, then the inherited text for the message itself.
 * printStackTrace also prints the rule name to standard output when no thread resources are set.
 */
package wfr.exceptions;

import unnamed.a;

import wfr.util.Resources;

public class WFRRuleException extends WebrunException {

	private static final long serialVersionUID = 6636051583787149575L;

	private String ruleName;
	private String componentName;
	private String componentDescription;

	public WFRRuleException(ExceptionMessage message, String ruleName) {
		super(message);
		this.ruleName = ruleName;
	}

	@Override
	public void printStackTrace() {
		// The extra line is printed only when Resources.getThreadResources returns null; the
		// normal stack trace follows in every case.
		if (Resources.getThreadResources() == null) {
			System.out.printf(a.a(""), this.ruleName);
		}
		super.printStackTrace();
	}

	public WFRRuleException(ExceptionMessage message, String ruleName, Object... parameters) {
		super(message, parameters);
		this.ruleName = ruleName;
	}

	public WFRRuleException(Throwable cause) {
		super(cause);
	}

	/**
	 * Passes raw text instead of an ExceptionMessage key, for messages that are not looked up in
	 * resources.
	 */
	public WFRRuleException(String message, String ruleName) {
		super(message);
		this.ruleName = ruleName;
	}

	public String getRuleName() {
		return ruleName;
	}

	public WFRRuleException(ExceptionMessage message, ExceptionMessage... parameters) {
		super(message, parameters);
	}

	/**
	 * Sets localizeParameters so that getShowMessage looks up the ExceptionMessage parameters as
	 * keys before substitution; the ExceptionMessage varargs constructor without a rule name
	 * leaves the flag as inherited.
	 */
	public WFRRuleException(ExceptionMessage message, String ruleName, ExceptionMessage... parameters) {
		super(message, parameters);
		this.ruleName = ruleName;
		this.localizeParameters = true;
	}

	public WFRRuleException(String message) {
		super(message);
	}

	public WFRRuleException(ExceptionMessage message, String argRuleName, String argComponentName,
			String argComponentDescription) {
		super(message);
		this.ruleName = argRuleName;
		this.componentName = argComponentName;
		this.componentDescription = argComponentDescription;
	}

	@Override
	public String getShowMessage(Resources resources, boolean argWithCause, boolean argWithMessage) {
		StringBuilder ret = new StringBuilder();
		// The checks use trim, so a name or description made only of spaces counts as absent and
		// gets no line.
		boolean ruleNameExists = this.getRuleName() != null && this.getRuleName().trim().length() > 0;
		boolean componentNameExists = this.getComponentName() != null && this.getComponentName().trim().length() > 0;
		boolean componentDescriptionExists = this.getComponentDescription() != null
				&& this.getComponentDescription().trim().length() > 0;

		// Parte Identificação do erro

		if (ruleNameExists) {
			// Nome da Regra
			ret.append(argWithMessage ? a.a("") : "").append(resources.getString(ExceptionMessage.LABEL_RULE))
					.append(a.a("")).append(argWithMessage ? a.a("") : "")
					.append(this.getRuleName()).append("\n");
		}
		// As for the rule name, the pieces around the label are added only when argWithMessage is
		// true; otherwise the line holds just the localized label and the value.
		if (componentNameExists) {
			// Nome do componente
			ret.append(argWithMessage ? a.a("") : "").append(resources.getString(ExceptionMessage.LABEL_COMPONENT_CODE))
					.append(a.a("")).append(argWithMessage ? a.a("") : "")
					.append(this.getComponentName()).append("\n");
		}
		if (componentDescriptionExists) {
			// Descrição do componente
			ret.append(argWithMessage ? a.a("") : "")
					.append(resources.getString(ExceptionMessage.LABEL_COMPONENT_DESCRIPTION)).append(a.a(""))
					.append(argWithMessage ? a.a("") : "").append(this.getComponentDescription())
					.append("\n");
		}
		// The message label appears only after at least one identification line, so an exception
		// without rule or component shows only the inherited text.
		if (ruleNameExists || componentNameExists || componentDescriptionExists) {
			ret.append(argWithMessage ? a.a("") : "").append(resources.getString(ExceptionMessage.LABEL_MESSAGE))
					.append(a.a(""));
			ret.append(argWithMessage ? a.a("") : "");
		}

		// Parte mensagem em si

		ret.append(super.getShowMessage(resources, argWithCause, argWithMessage));

		return ret.toString();
	}

	public WFRRuleException(ExceptionMessage message, Object... parameters) {
		super(message, parameters);
	}

	public WFRRuleException(ExceptionMessage message) {
		super(message);
	}

	public String getComponentDescription() {
		return componentDescription;
	}

	public String getComponentName() {
		return componentName;
	}

}
