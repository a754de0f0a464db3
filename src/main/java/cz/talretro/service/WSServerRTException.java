package cz.talretro.service;

/**
 * WSServerRTException je obecnější typ vyjímky, která je vyvolána
 * při vnitřní chybě serveru.
 * 
 * 
 */
public class WSServerRTException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param errMsg popisná zpráva
	 * @param cause důvod vyjímky (může být null)
	 */
	public WSServerRTException(final String errMsg, final Throwable cause) {
		// The message is stored as given, untrimmed, unlike WSServerException; cause may be null.
		super(errMsg, cause);
	}

	/**
	 * @param errMsg popisná zpráva
	 */
	public WSServerRTException(final String errMsg) {
		super(errMsg);
	}

}
