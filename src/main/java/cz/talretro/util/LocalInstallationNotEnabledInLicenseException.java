/*
 * An UnauthorizedException subtype that carries only an optional message and adds no state.
 */
package cz.talretro.util;

import cz.talretro.api.UnauthorizedException;

public class LocalInstallationNotEnabledInLicenseException extends UnauthorizedException {

	public LocalInstallationNotEnabledInLicenseException() {
	}

	public LocalInstallationNotEnabledInLicenseException(String message) {
		super(message);
	}
}
