package cz.talretro.service;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public interface LicenseListener {
	/**
	 * Each status maps to exactly one CheckResult, so exactly one of isOk, isWarning and isBlocked
	 * is true.
	 */
	public enum CheckStatus {
		/**
		 * RENT_TO_EXPIRED_READONLY maps to WARNING, not BLOCKED, so isWarning is true and
		 * isBlocked false for it; only BLOCKED counts as blocked.
		 */
		OK(CheckResult.OK), RENT_TO_EXPIRED_WARNING(CheckResult.WARNING), RENT_TO_EXPIRED_READONLY(CheckResult.WARNING), BLOCKED(CheckResult.BLOCKED);
		private final CheckResult result;
		private CheckStatus(CheckResult result) {
			this.result = result;
		}

		public boolean isOk() {
			return result == CheckResult.OK;
		}

		public boolean isWarning() {
			return result == CheckResult.WARNING;
		}

		public boolean isBlocked() {
			return result == CheckResult.BLOCKED;
		}
	}

	/**
	 * Coarse outcome shared by several statuses; a new status must pick one of these three.
	 */
	public enum CheckResult {
		OK, WARNING, BLOCKED
	}

	public String getMessage();

	public String getWarningTitle();

	/**
	 * Aktualizuje licenci.
	 * 
	 * @return true pokud byla licence aktualizována
	 */
	public boolean updateLicense(File licenseFile, boolean force, String companyName, String userName)
			throws IOException, MalformedURLException, NoSuchAlgorithmException, KeyManagementException,
			WSServerException;

	/**
	 * Zobrazí dialog o dostupnosti nové verze.
	 * 
	 * @param mandatory
	 *            nastavuje, zda je nová verze povinná
	 * @param version
	 *            verze
	 * @param url
	 *            odkaz na podrobnosti
	 * @param title
	 *            titulek
	 * @param messageForAdmin
	 *            Text pro zobrazení v dialogu pro admina
	 */
	public void showNewVersionDialog(boolean mandatory, String version, String url, String title, String messageForAdmin);

	/**
	 * Zobrazování upozornění na nezaplacené nájemní smlouvy
	 */
	public void showLicenseRentToExpiredDialog(String title, boolean blockLogin, String dialogKey, Object... dialogArguments);

	/**
	 * Zobrazí dialog o licenci pouze pro čtení.
	 */
	public void showLicenseReadOnlyDialog(String title, String message);

	/**
	 * Zablokuje uživatele.
	 */
	public void blockUser(String title, String message, String dialogKey, Calendar now, boolean disableEverything, Object... dialogArguments);

	public void errorOccured(String message, LicenseHelper lh);

	/**
	 * Tato metoda vrací obecně interní status co se týká stavu licence
	 * 
	 * @return stav kontroly licence
	 */
	public CheckStatus getCheckStatus();
}
