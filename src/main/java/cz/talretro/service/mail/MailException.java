package cz.talretro.service.mail;

/**
 * A mail could not be sent.
 */
public class MailException extends Exception {

	private static final long serialVersionUID = 1L;
}
