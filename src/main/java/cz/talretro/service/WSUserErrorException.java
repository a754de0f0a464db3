/*
 * Message-only exception built on WSDaoException, so callers catching that type also catch this
 * one.
 */
package cz.talretro.service;

import cz.talretro.dao.WSDaoException;

/**
 * Chyba způsobená uživatelem.
 * 
 * 
 */
public class WSUserErrorException extends WSDaoException {

	public WSUserErrorException(String message) {
		super(message);
	}
}
