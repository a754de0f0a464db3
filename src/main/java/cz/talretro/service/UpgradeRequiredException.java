package cz.talretro.service;

import cz.talretro.WSApplicationException;

/**
 * Upgrade required exception; its stack trace is not useful.
 */
public class UpgradeRequiredException extends WSApplicationException {

	public UpgradeRequiredException() {
		super();
	}

	public UpgradeRequiredException(String msg) {
		super(msg);
	}
	
	/**
	 * Overrides the default so this error is treated as carrying no useful stack trace.
	 */
	@Override
	public boolean isStackTraceUseful() {
		return false;
	}
}
