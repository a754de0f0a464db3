/*
 * Contract for authenticating a contact by password and zdroj, either for a given contact object
 * or without one. Both overloads report through VysledekAutentikace.
 */
package cz.talretro.api;

import cz.talretro.vo.WSIdable;

import java.util.ArrayList;
import java.util.List;

public interface KontaktEvidence extends Evidence {

	public VysledekAutentikace autentikujKontakt(WSIdable kontakt, String heslo, String zdroj, RequestArgs args);

	public VysledekAutentikace autentikujKontakt(String heslo, String zdroj, RequestArgs args);

	/**
	 * Mutable outcome that starts unauthenticated (false). getChyby returns the final internal
	 * list itself, so errors are recorded by adding to that list.
	 */
	public class VysledekAutentikace {
		private final List<String> chyby = new ArrayList<String>();
		boolean autentikovan;
		public boolean jeAutentikovan() {
			return autentikovan;
		}
		public void setJeAutentikovan() {
			autentikovan = true;
		}
		public void setNeniAutentikovan() {
			autentikovan = false;
		}
		public List<String> getChyby() {
			return chyby;
		}
	}
}
