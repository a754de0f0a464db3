package cz.talretro.util;

import cz.talretro.vo.MessageCode;

import java.util.Collection;

public final class WSUtils {

	private WSUtils() {
	}

	public static String getJavaVersion() {
		return System.getProperty("java.version");
	}

	public static boolean isNullOrEmpty(Collection<String> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * No message in these parts carries a code, so the text is kept whole, without one.
	 */
	public static MessageCode parseMessageCode(String message) {
		return new MessageCode(message);
	}

	public static String defaultIfNull(String value, String defaultValue) {
		return value != null ? value : defaultValue;
	}

	/**
	 * Whether this JVM is a 32-bit one (its data model, or else its architecture name).
	 */
	public static boolean isJava32BitArchitecture() {
		String model = System.getProperty("sun.arch.data.model");
		if (model != null) {
			return "32".equals(model);
		}
		return System.getProperty("os.arch", "").matches("x86|i[3-6]86|arm|ppc");
	}
}
