package cz.talretro.service;

/**
 * WSServerStateException je vyvolán v případě nějakých potíží stavu serveru. 
 * 
 * 
 */
public class WSServerStateException extends Exception {

	/**
	 * Licenci vypršela záruka
	 */
	public static final String LICENSE_EXPIRED_WARRANTY = "licenseHasExpiredWarranty";
	public static final String NOT_ENOUGH_DISK_SPACE = "notEnoughDiskSpace";

	/**
	 * Holds one of the constant keys above or any other string; no check is made.
	 */
	private String state;

	public WSServerStateException(String state) {
		this.state = state;
	}

	/**
	 * @return Returns the state.
	 */
	public String getState() {
		return state;
	}
}
