/*
 * Holds a user name and a second string alongside a WebrunException message and renders the
 * user-facing text in getShowMessage. That text comes from the localized key with its parameters
 * when a real message is set; otherwise it comes from a cause or from the raw message string.
 */
package wfr.exceptions;

import wfr.util.Functions;
import wfr.util.Resources;

public class WFRUserNotLogged extends WebrunException {

	private String user = "";
	private static final long serialVersionUID = -139342458314448581L;

	/**
	 * Defaults to an empty string, like user, so constructors that do not set it return "" from
	 * getPassword.
	 */
	private String pass = "";

	public WFRUserNotLogged(ExceptionMessage message, String argUser, String argPath, Object... parameters) {
		super(message, parameters);
		this.user = argUser;
		// The value passed as argPath is the one kept here and later returned by getPassword.
		this.pass = argPath;
	}

	public WFRUserNotLogged(ExceptionMessage message, String argUser, String password) {
		super(message);
		this.user = argUser;
		this.pass = password;
	}

	public String getUser() {
		return this.user;
	}

	/**
	 * A null or blank message falls back to the localized not-specified error; otherwise the text
	 * goes through Functions.handleUserErrorMessage.
	 */
	private String getExceptionMessage(String argMessage, Resources resource) {
		String ret;

		if (argMessage != null && argMessage.trim().length() > 0) {
			ret = Functions.handleUserErrorMessage(argMessage);
		} else {

			ret = resource.getString(ExceptionMessage.ERROR_ERROR_NOT_SPECIFIED);
		}
		return ret;
	}

	public WFRUserNotLogged(ExceptionMessage message) {
		super(message);
	}

	public WFRUserNotLogged(ExceptionMessage message, Object[] parameters) {
		super(message, parameters);
	}

	public WFRUserNotLogged(Throwable cause, ExceptionMessage newMessage) {
		super(cause, newMessage);
	}

	@Override
	public String getShowMessage(Resources argResources, boolean argWithCause) {
		StringBuilder ret = new StringBuilder();
		String nested;

		// The no-message case is tested first: null, or the LABEL_EMPTY_STRING constant compared
		// by reference, sends control to the cause or to the raw message string.
		if (this.message == null || this.message == ExceptionMessage.LABEL_EMPTY_STRING) {
			if (this.getCause() != null) {
				Throwable cause = this.getCause();
				// A WebrunException cause renders its own show message recursively; any other
				// cause adds its cause message only when that is not null.
				if (cause instanceof WebrunException) {
					ret.append(((WebrunException) cause).getShowMessage(argResources, argWithCause));
				} else {
					if (this.getCauseMessage() != null) {
						ret.append(getCauseMessage());
					}
				}
			} else if (this.getMessage() != null) {
				ret.append(this.getMessage());
			}
		} else {
			if (this.parameters != null) {
				// Each parameter must be a String key here; it is looked up in resources before
				// substitution, and any other type throws ClassCastException.
				if (this.localizeParameters) {
					Object[] args = new Object[this.parameters.length];
					for (int i = 0; i < this.parameters.length; i++) {
						args[i] = argResources.getString((String) this.parameters[i]);
					}
					nested = argResources.getString(this.message, args);
				} else {
					nested = argResources.getString(this.message, this.parameters);
				}
			} else {
				nested = argResources.getString(this.message);
			}
			ret.append(nested);

			// Empty localized text is followed on a new line by the raw message or the
			// not-specified text, so the result is never blank.
			if (nested.length() == 0) {
				ret.append("\n").append(getExceptionMessage(this.getMessage(), argResources));
			}
			if (argWithCause) {
				// The cause text is appended without a null check, so a null cause message adds
				// the text "null".
				ret.append("\n").append(this.getCauseMessage());
			}
		}

		return ret.toString();
	}

	public WFRUserNotLogged(Throwable cause) {
		super(cause);
	}

	public String getPassword() {
		return this.pass;
	}
}
