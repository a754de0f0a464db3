package cz.talretro.api;

import java.io.Serializable;
import java.util.Properties;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Immutable SMTP server configuration
 *
 */
public final class SmtpConf implements Serializable {

	static final Logger LOG = LoggerFactory.getLogger(SmtpConf.class);

	private static final long serialVersionUID = -2833104146776509459L;

	public static final String HOST = "host";
	public static final String PORT = "port";
	public static final String DEFAULT_FROM = "defaultFrom";
	public static final String ENCRYPTION_MODE = "encryptionMode";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	
	/**
	 * SMTP server host name or IP address.
	 */
	private final String host;
	
	/**
	 * An optional port.
	 */
	private final String port;
	
	/**
	 * A default From.
	 */
	private final String defaultFrom;
	
	/**
	 * A connection encryption mode.
	 */
	public enum EncryptionMode {
		NONE, STARTTLS, TLS, SSL
	}
	private final EncryptionMode encryptionMode;
	
	/**
	 * 
	 * An authenticator to be used for a username/password authentication with a SMTP server.
	 */
	private final SmtpAuthenticator authenticator;
	
	/**
	 * Creates a new SMTP configuration.
	 * @param host non null host name
	 * @param port optional port
	 * @param defaultFrom a non null From address
	 * @param mode connection encryption
	 * @param authenticator used for username/password authentication. Use null for no authentication.
	 */
	public SmtpConf(String host, String port, String defaultFrom, EncryptionMode mode, SmtpAuthenticator authenticator) {
		if (host ==  null) {
			throw new IllegalArgumentException("SMTP host must be set");
		}
		if (defaultFrom == null) {
			throw new IllegalArgumentException("SMTP default From must be set");
		}
		this.host = host;
		this.port = port;
		// A null mode is stored as NONE, so getEncryptionMode and asJavaMailProperties never see
		// null.
		this.encryptionMode = mode == null ? EncryptionMode.NONE : mode;
		this.defaultFrom = defaultFrom;
		this.authenticator = authenticator;
	}
	
	/**
	 * Returns JavaMail properties stored in this instance together with some default String values.
	 * @return a JavaMail Properties object
	 */
	public Properties asJavaMailProperties() {
		final Properties result = new Properties();

		// Both timeouts are in milliseconds: 30*1000 is 30 seconds for connecting and for each
		// read.
		result.put("mail.smtp.connectiontimeout", 30*1000);
		result.put("mail.smtp.timeout", 30*1000);

		result.put("mail.smtp.host", this.host);
		// A blank port is left out, so JavaMail falls back to its own default SMTP port.
		if (StringUtils.isNotBlank(port)) {
			result.put("mail.smtp.port", port);
		}

		try {
			// Only the bare address is stored, without any personal name. On a parse error
			// mail.smtp.from is left unset and the error is only logged.
			result.put("mail.smtp.from", new InternetAddress(defaultFrom).getAddress());
		} catch (AddressException ex) {	// Skip setting the From email address.
			LOG.error("Wrong defaultFrom address format.", ex);
		} 

		switch (encryptionMode) {
		case SSL:
			result.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			// With SSL the socket factory must connect to the same port as the SMTP client.
			if (StringUtils.isNotBlank(port)) {
				result.put("mail.smtp.socketFactory.port", port);
			}
			break;
		// TLS falls through on purpose, so it sets starttls.required and also starttls.enable.
		case TLS:
			result.put("mail.smtp.starttls.required", "true");
		case STARTTLS:
			result.put("mail.smtp.starttls.enable", "true");
			break;
		case NONE:
		default:
			break;
		}

		// Authentication is switched on only when an authenticator is present.
		if (authenticator != null) {
			result.put("mail.smtp.auth", "true");
		}

		// This is set for every encryption mode, NONE included.
		result.put("mail.smtp.ssl.checkserveridentity", "true");

		return result;
	}
	
	public SmtpAuthenticator getAuthenticator() {
		return authenticator;
	}
	
	public String getDefaultFrom() {
		return defaultFrom;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public EncryptionMode getEncryptionMode() {
		return encryptionMode;
	}

	public JSONObject toJSONObject() throws JSONException {
		final JSONObject json = new JSONObject();
		json.put(HOST, host);
		// With org.json, putting a null port removes the key, so a JSON without a port means no
		// port was set.
		json.put(PORT, port);
		json.put(DEFAULT_FROM, defaultFrom);
		json.put(ENCRYPTION_MODE, encryptionMode.toString());
		// Without an authenticator, username and password are written as empty strings, not left
		// out.
		json.put(USERNAME, authenticator != null ? authenticator.getUsername() : "");
		json.put(PASSWORD, authenticator != null ? authenticator.getPassword() : "");
		return json;
	}
	
}
