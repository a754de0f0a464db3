package cz.talretro.service;

/**
 * Rozhraní, které definuje, jaké schopnosti má daný systém ohledně správy
 * uživatelů.
 * 
 * 
 */
public interface AuthAbilities {

	/**
	 * Vrátí true, pokud systém přihlášeného uživatele umožňuje vytvořit nového
	 * uživatele.
	 * 
	 * @return true pokud uživatel vytvořen být může
	 */
	boolean createUser();

	/**
	 * Vrátí true, pokud je možné aktuálně přihlášeného uživatele odstranit.
	 * 
	 * @return true pokud uživatel odstraněn být může
	 */
	boolean deleteUser();

	/**
	 * Vrátí true, pokud je možné uživateli heslo změnit.
	 * 
	 * @return true pokud heslo změněno být může
	 */
	boolean changePassword();
}
