/*
 * Wraps a session id string; equality and hashing use the whole id, while toString and the
 * XML-bound short id show at most its first 15 characters.
 */
package cz.talretro.net.connector;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

public class AuthSessionId implements Serializable {

	static final long serialVersionUID = 10275539472837495L;

	private String sessionId;

	public AuthSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Leaves sessionId null, so equals matches only other null-id instances.
	 */
	AuthSessionId() {}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * A 20-character id yields its first 15 characters, an 8-character id comes back whole, and a
	 * null id gives an empty string.
	 */
	@XmlElement
	public String getShortId() {
		if (sessionId != null) {
			return sessionId.substring(0, Math.min(15, sessionId.length()));
		}

		return "";
	}

	public static AuthSessionId valueOf(String sessionId) {
		return new AuthSessionId(sessionId);
	}

	@Override
	public String toString() {
		return getShortId();
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 43 * hash + (this.sessionId != null ? this.sessionId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AuthSessionId other = (AuthSessionId)obj;
		return this.sessionId == null ? other.sessionId == null : this.sessionId.equals(other.sessionId);
	}
}
