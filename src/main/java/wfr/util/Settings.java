package wfr.util;

/** Fixed settings of the runtime. */
public class Settings {
	/** Charset of the pages, files and requests. */
	public static final String CHARSET = "ISO-8859-1";
	/** Extension of the pages the actions forward to. */
	public static final String PAGES_EXTENSION = "jsp";
	/** Java version the rules are compiled for (javac -source/-target). */
	public static final String JRE = System.getProperty("java.specification.version");
}
