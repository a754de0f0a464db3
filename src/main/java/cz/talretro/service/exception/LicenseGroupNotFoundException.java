/*
 * Unchecked exception that carries only the message text passed to its constructor.
 */
package cz.talretro.service.exception;

public class LicenseGroupNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -240802167625877273L;

	public LicenseGroupNotFoundException(String string) {
		super(string);
	}

}
