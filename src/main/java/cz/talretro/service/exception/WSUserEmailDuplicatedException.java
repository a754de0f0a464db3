/*
 * Application exception with no state that reports its stack trace as not useful.
 */
package cz.talretro.service.exception;

import cz.talretro.WSApplicationException;

public class WSUserEmailDuplicatedException extends WSApplicationException {
	@Override
	public boolean isStackTraceUseful() {
		return false;
	}

}
