/*
 * Unchecked exception that only carries a message given to RuntimeException.
 */
package cz.talretro.net.server.http.error;

public class LicenseExpiredException extends RuntimeException {
	public LicenseExpiredException(String message) {
		super(message);
	}
}
