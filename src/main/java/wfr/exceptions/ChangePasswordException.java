/*
 * Carries the user, the current password and the new password of a failed password change
 * alongside a WebrunException message. getShowMessage builds the user-facing text. It uses the
 * localized message key with its parameters first, then a cause, then the raw message string.
 */
package wfr.exceptions;

import wfr.util.Functions;
import wfr.util.Resources;

public class ChangePasswordException extends WebrunException {
	private static final long serialVersionUID = 792080059029109860L;
	/**
	 * These default to empty strings, so the constructors that take only a cause or a message
	 * leave them as "" rather than null.
	 */
	private String user = "";
	private String newPassword = "";
	private String password = "";

	public ChangePasswordException(Throwable cause) {
		super(cause);
	}

	public ChangePasswordException(ExceptionMessage message, String argUser, String argPassword,
			String argNewPassword, Object... argParameters) {
		super(message, argParameters);
		this.user = argUser;
		this.password = argPassword;
		this.newPassword = argNewPassword;
	}

	/**
	 * A null or blank message falls back to the localized not-specified error; otherwise the text
	 * goes through Functions.handleUserErrorMessage.
	 */
	private String getExceptionMessage(String argMessage, Resources argResources) {
		String ret;

		if (argMessage != null && argMessage.trim().length() > 0) {
			ret = Functions.handleUserErrorMessage(argMessage);
		} else {

			ret = argResources.getString(ExceptionMessage.ERROR_ERROR_NOT_SPECIFIED);
		}
		return ret;
	}

	public ChangePasswordException(ExceptionMessage message, String argUser, String argPassword,
			String argNewPassword) {
		super(message);
		this.user = argUser;
		this.password = argPassword;
		this.newPassword = argNewPassword;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public String getShowMessage(Resources argResources, boolean argWithCause) {
		StringBuilder ret = new StringBuilder();
		String nested;

		// Compared by reference, so the LABEL_EMPTY_STRING constant counts as having no message
		// and moves control to the cause branch.
		if (message != null && message != ExceptionMessage.LABEL_EMPTY_STRING) {
			if (parameters != null) {
				// With localizeParameters set, each parameter must be a String key and is itself
				// looked up in resources before substitution; a non-String parameter throws
				// ClassCastException.
				if (localizeParameters) {
					Object[] args = new Object[parameters.length];
					for (int i = 0; i < parameters.length; i++) {
						args[i] = argResources.getString((String) parameters[i]);
					}
					nested = argResources.getString(message, args);
				} else {
					nested = argResources.getString(message, parameters);
				}
			} else {
				nested = argResources.getString(message);
			}
			ret.append(nested);

			// When the key resolves to empty text, the raw exception message, or the not-specified
			// text, is added on a new line so the result is never blank.
			if (nested.length() == 0) {
				ret.append("\n").append(getExceptionMessage(getMessage(), argResources));
			}
			if (argWithCause) {
				ret.append("\n").append(getCauseMessage());
			}
		} else if (getCause() != null) {
			Throwable cause = getCause();
			// A WebrunException cause renders its own show message recursively with the same
			// resources and cause flag; any other cause contributes only its cause message.
			if (cause instanceof WebrunException) {
				ret.append(((WebrunException) cause).getShowMessage(argResources, argWithCause));
			} else {
				if (getCauseMessage() != null) {
					ret.append(getCauseMessage());
				}
			}
		} else if (getMessage() != null) {
			ret.append(getMessage());
		}
		return ret.toString();
	}

	public String getUser() {
		return user;
	}

	public ChangePasswordException(Throwable cause, ExceptionMessage newMessage) {
		super(cause, newMessage);
	}

	public String getNewPassword() {
		return newPassword;
	}

	public ChangePasswordException(ExceptionMessage message) {
		super(message);
	}
}
