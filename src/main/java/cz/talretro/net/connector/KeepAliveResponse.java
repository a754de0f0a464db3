/*
 * Immutable value pairing a Status with an optional message and two permission flags; the shorter
 * constructors fill in the rest.
 */
package cz.talretro.net.connector;

import java.io.Serializable;

public class KeepAliveResponse implements Serializable {
	static final long serialVersionUID = 10275539472837495L;

	/**
	 * Constants carry no data; any accompanying text travels in the message field.
	 */
	public enum Status {
		OK,
		QUIT_LICENSE,
		QUIT_MAINTANANCE,
		QUIT_LOGOUT,
		MESSAGE,
		OBSOLETE
	}

	private final Status status;
	private final boolean allowQuit;
	private final boolean allowOk;
	private final String message;

	public KeepAliveResponse(Status status) {
		// A status alone gives a null message, allowQuit false and allowOk true.
		this(status, null, false, true);
	}

	public KeepAliveResponse(Status status, String message) {
		this(status, message, false, true);
	}

	public KeepAliveResponse(Status status, String message, boolean allowQuit, boolean allowOk) {
		super();
		this.status = status;
		this.allowQuit = allowQuit;
		this.allowOk = allowOk;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public boolean isAllowQuit() {
		return allowQuit;
	}

	public boolean isAllowOk() {
		return allowOk;
	}

	public String getMessage() {
		return message;
	}
	
	
}
