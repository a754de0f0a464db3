package cz.talretro.util;

import java.util.List;

public final class WSStringUtils {

	private WSStringUtils() {
	}

	/**
	 * Control characters become \\uXXXX, so logged device traffic stays on one readable line.
	 */
	public static String escapeNonprintableAsUnicode(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (Character.isISOControl(c)) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A column header as an element name: trimmed, each character that cannot stand in an XML
	 * name becomes '_' ('@', which marks an attribute, is kept), and a name that cannot start an
	 * element gets a leading '_'. For example "Unit price" gives "Unit_price".
	 */
	public static String convertToXmlTagName(String name) {
		String trimmed = name.trim();
		StringBuilder sb = new StringBuilder(trimmed.length() + 1);
		for (char c : trimmed.toCharArray()) {
			sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '@' ? c : '_');
		}
		if (sb.length() == 0 || !(Character.isLetter(sb.charAt(0)) || sb.charAt(0) == '_' || sb.charAt(0) == '@')) {
			sb.insert(0, '_');
		}
		return sb.toString();
	}

	/**
	 * At most maxLength characters; null stays null.
	 */
	public static String cut(String s, int maxLength) {
		return s != null && s.length() > maxLength ? s.substring(0, maxLength) : s;
	}

	/**
	 * Trimmed text; null gives "".
	 */
	public static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	public static String join(List<String> parts, String separator) {
		return String.join(separator, parts);
	}

	public static boolean isNotEmpty(String s) {
		return s != null && !s.isEmpty();
	}
}
