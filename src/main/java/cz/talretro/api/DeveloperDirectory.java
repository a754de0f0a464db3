package cz.talretro.api;

/**
 * Container for classes controlling how devel. service uploads files to server.
 */
public final class DeveloperDirectory {
	
	/**
	 * Cannot be instantiated. The class only groups static members, and path is a writable static
	 * shared by every user of the class.
	 */
	private DeveloperDirectory() {
	}

	/** Optional developer service directory path. */
	public static String path = null;
	
	/** By this string the devel. service will initiate adapter's "all companies" mode. */
	public static final String ALL_COMPANIES = "!all";
	
}
