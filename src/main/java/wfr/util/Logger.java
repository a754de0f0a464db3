/*
 * Wraps a java.util.logging logger named after the class. Messages tagged with a user and a system
 * go out as "[user][system] message". Debug output is logged at INFO only while the static
 * debugMode flag is on, and errors are logged at SEVERE.
 */
package wfr.util;

import java.util.logging.Level;

/** Logger of the runtime: writes through java.util.logging, tagged with user and system. */
public class Logger {
	/** When true, debug messages are written too. */
	public static boolean debugMode = false;

	private final java.util.logging.Logger log;

	private Logger(Class<?> c) {
		log = java.util.logging.Logger.getLogger(c.getName());
	}

	public static Logger getLogger(Class<?> c) {
		// Each call builds a new wrapper, while java.util.logging keeps one underlying logger per
		// class name.
		return new Logger(c);
	}

	/**
	 * A null user, system or message becomes empty, so user "u", system null and message "x" give
	 * "[u][] x".
	 */
	private static String text(String user, String system, String message) {
		return "[" + (user == null ? "" : user) + "][" + (system == null ? "" : system) + "] "
				+ (message == null ? "" : message);
	}

	public void debug(String message) {
		if (debugMode)
			log.info(message);
	}

	public void debug(Throwable t) {
		if (debugMode)
			log.log(Level.INFO, t.getMessage(), t);
	}

	public void debug(String user, String system, String message) {
		if (debugMode)
			log.info(text(user, system, message));
	}

	public void info(String message) {
		log.info(message);
	}

	public void info(String user, String system, String message) {
		log.info(text(user, system, message));
	}

	public void info(String user, String system, String message, String detail) {
		log.info(text(user, system, message) + " " + detail);
	}

	public void info(String user, String system, String message, Throwable t) {
		log.log(Level.INFO, text(user, system, message), t);
	}

	public void error(Throwable t) {
		log.log(Level.SEVERE, t.getMessage(), t);
	}

	public void error(String user, String system, Throwable t) {
		// The text is the throwable's own message, which shows as empty when it is null.
		log.log(Level.SEVERE, text(user, system, t.getMessage()), t);
	}

	public void error(String user, String system, String message) {
		log.severe(text(user, system, message));
	}

	public void error(String user, String system, String message, Throwable t) {
		log.log(Level.SEVERE, text(user, system, message), t);
	}

	public void error(String user, String system, String message, String detail, Throwable t) {
		log.log(Level.SEVERE, text(user, system, message) + " " + detail, t);
	}
}
