package cz.talretro.service;

import org.apache.commons.lang3.StringUtils;

/**
 * WSServerException je obecnější typ vyjímky, která je vyvolána
 * při chybě serveru.
 * 
 * 
 */
public class WSServerException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param errMsg popisná zpráva
	 * @param cause důvod vyjímky (může být null)
	 */
	public WSServerException(final String errMsg, final Throwable cause) {
		// StringUtils.trim strips leading and trailing whitespace and returns null for a null
		// message instead of throwing.
		super(StringUtils.trim(errMsg), cause);
	}

	/**
	 * @param errMsg popisná zpráva
	 */
	public WSServerException(final String errMsg) {
		super(StringUtils.trim(errMsg));
	}

}
