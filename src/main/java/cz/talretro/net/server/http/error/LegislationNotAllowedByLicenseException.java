/*
 * Adds nothing to PaymentRequiredException; its message goes straight to the parent constructor.
 */
package cz.talretro.net.server.http.error;

import cz.talretro.util.PaymentRequiredException;

public class LegislationNotAllowedByLicenseException extends
		PaymentRequiredException {
	public LegislationNotAllowedByLicenseException(String message) {
		super(message);
	}
}
