/*
 * Base for the not-authorized exceptions in this package. It passes an optional message to
 * WSApplicationException and reports its stack trace as not useful.
 */
package cz.talretro.service;

import cz.talretro.WSApplicationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vyjímka označující neoprávněný přístup.
 */
public class WSNotAuthorizedException extends WSApplicationException {
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = LoggerFactory.getLogger(WSNotAuthorizedException.class);

	public WSNotAuthorizedException() {
		super();
	}

	public WSNotAuthorizedException(String msg) {
		super(msg);
	}

	/**
	 * Every subclass inherits false unless it overrides this method.
	 */
	@Override
	public boolean isStackTraceUseful() {
		return false;
	}

}
