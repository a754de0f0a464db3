package cz.talretro.service;

/**
 * Obaluje chybu obnovy databáze.
 * 
 */
public class PgRestoreRTException extends WSServerRTException {

	private static final long serialVersionUID = 1L;
	private String errorCode;
	private String command;

	/**
	 * @param errorCode kod vyyjimky
	 * @param command komando ktere se nepodarilo
	 * @param message zprava vyjimky
	 */
	public PgRestoreRTException(final String errorCode, final String command, final String message) {
		// The third argument becomes the exception message; error code and command are kept
		// separately and do not appear in it.
		super(message);
		this.errorCode = errorCode;
		this.command = command;
	}

	/**
	 * @return the errorCode
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * @return Command
	 */
	public String getCommand() {
		return command;
	}

}
