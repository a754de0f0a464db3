/*
 * Checks server-level credentials and limits which request URIs they may reach. The constructor
 * rejects an empty username or a password shorter than fifteen characters. authenticate compares
 * both credentials exactly, rejects a null URI, and then, if matchUrl is set, requires the whole
 * URI to match one of the fixed patterns.
 */
package cz.talretro.api;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Server authentication configuration.
 */
public class ServerAuthConf {

	/**
	 * A 14-character password makes the constructor throw IllegalArgumentException; 15 characters
	 * is accepted.
	 */
	private static final int MIN_PASSWORD_LENGTH = 15;

	/**
	 * Each pattern must match the entire URI; only the api-usage and db-usage patterns also accept
	 * a trailing "?…" query string.
	 */
	private static final List<Pattern> ACCESSIBLE_URLS = Arrays.asList(
			Pattern.compile("/c(-all)?(\\.(html|xml|json|js))?"),
			Pattern.compile("/c(-all)?/.*?/database-upgrade"),
			Pattern.compile("/c(-all)?/.*?/statistics(\\.(html|xml|json|js))?"),
			Pattern.compile("/c(-all)?/.*?/move-db(-instance)?(\\.(html|xml|json|js))?"),
			Pattern.compile("/u(/.*)?(\\.(html|xml|json|js))?"),
			Pattern.compile("/g(/.*)?(\\.(html|xml|json|js))?"),
			Pattern.compile("/i(/.*)?(\\.(xml|json|js))?"),
			Pattern.compile("/a(/.*)?(\\.(xml|json|js))?"),
			Pattern.compile("/db-pools(/.*)?(\\.(xml|json|js))?"),
			Pattern.compile("/app-pools(/.*)?(\\.(xml|json|js))?"),
			Pattern.compile("/company-pools(/.*)?(\\.(xml|json|js))?"),
			Pattern.compile("/default-license(\\.(html|xml|json|js))?"),
			Pattern.compile("/status(\\.(xml|json|js))?"),
			Pattern.compile("/status/conn-pool(/.*)?(\\.(xml|json|js))?"),
			Pattern.compile("/status/connection(\\.(xml|json|js))?"),
			Pattern.compile("/status/session(\\.(xml|json|js))?"),
			Pattern.compile("/status/api-usage(\\.(xml|json|js))?(\\?.*)?"),
			Pattern.compile("/status/api-usage-all(\\.(xml|json|js))?(\\?.*)?"),
			Pattern.compile("/status/db-usage(\\.(xml|json|js))?(\\?.*)?"),
			Pattern.compile("/status/db-usage-all(\\.(xml|json|js))?(\\?.*)?"),
			Pattern.compile("/certificate(\\.(xml|json|js))?")
	);

	private final String username;
	private final String password;

	public ServerAuthConf(String username, String password) {
		if (username == null || username.isEmpty())
			throw new IllegalArgumentException("ServerAuth username must be set");
		if (password == null || password.length() < MIN_PASSWORD_LENGTH)
			throw new IllegalArgumentException("ServerAuth password must be set and at least " + MIN_PASSWORD_LENGTH + " characters long");

		this.username = username;
		this.password = password;
	}

	/**
	 * Authenticates the supplied server auth credentials.
	 * Returns false if the username or password doesn't match.
	 * If matchUrl is set, false is returned if the request URI doesn't match the list of
	 * accessible server URLs.
	 */
	public boolean authenticate(String username, String password, String requestUri, boolean matchUrl) {
		// Comparison is exact and case-sensitive; a null argument is not equal to the stored
		// value, so it returns false.
		if (!this.username.equals(username))
			return false;
		if (!this.password.equals(password))
			return false;
		// A null URI fails even when matchUrl is false, because this check runs before the
		// matchUrl shortcut.
		if (requestUri == null)
			return false;

		if (!matchUrl)
			return true;

		// only the listed server URLs are accessible with server auth
		for (Pattern accessibleUrl : ACCESSIBLE_URLS) {
			// matches() needs the whole string: "/status.json" passes through the status pattern,
			// but "/status.json?x=1" and "/status/other" match no pattern and return false.
			if (accessibleUrl.matcher(requestUri).matches())
				return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Returns only the username, so the password never appears in the string form.
		return username;
	}

}
