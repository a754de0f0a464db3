package cz.talretro.service;

/**
 * Třída obsahující jedinou instanci vlastního tělesa. Všem ptajícím se vrátí,
 * co systému umí z hlediska správy uživatele.
 * 
 * 
 */
public final class EnabledAuthAbilities {
	private EnabledAuthAbilities() {}

	private static AuthAbilities delegate;

	public static AuthAbilities getDelegate() {
		return delegate;
	}

	/**
	 * Null is rejected, so once set the delegate can be replaced but never cleared.
	 */
	public static void setDelegate(AuthAbilities delegate) {
		if (delegate == null) {
			throw new NullPointerException("delegate is null");
		}
		EnabledAuthAbilities.delegate = delegate;
	}

	/**
	 * With no delegate set yet, every ability is reported as allowed.
	 */
	public static boolean createUser() {
		return delegate != null ? delegate.createUser() : true;
	}

	public static boolean deleteUser() {
		return delegate != null ? delegate.deleteUser() : true;
	}

	public static boolean changePassword() {
		return delegate != null ? delegate.changePassword() : true;
	}
}
