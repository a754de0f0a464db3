package cz.talretro.api;

import java.io.Serializable;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * User name and password for an SMTP server; JavaMail asks it for them when mail.smtp.auth is on.
 */
public class SmtpAuthenticator extends Authenticator implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String username;
	private final String password;

	public SmtpAuthenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}
}
