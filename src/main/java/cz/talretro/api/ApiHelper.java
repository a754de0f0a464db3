package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.Dictionary;

/**
 * Answers for the API version in use. Nothing in these parts selects API v2 or the translation
 * mode, so both answer for the v1 API: Czech paths, every v2-only element left out.
 */
public final class ApiHelper {

	private ApiHelper() {
	}

	public static boolean isV2() {
		return false;
	}

	public static boolean isTranslationMode() {
		return false;
	}

	/**
	 * The English path under API v2, the Czech one otherwise.
	 */
	public static String getEvidencePath(EvidenceTypeContract evidenceType) {
		return isV2() ? evidenceType.getPathEn() : evidenceType.getPath();
	}

	/**
	 * Numbers and booleans are written bare in JSON, everything else in double quotes.
	 */
	public static String getJsonQuote(Class<?> valueType) {
		if (valueType != null && (Number.class.isAssignableFrom(valueType) || Boolean.class == valueType
				|| (valueType.isPrimitive() && valueType != char.class))) {
			return "";
		}
		return "\"";
	}

	/**
	 * An English text to its Czech counterpart; an unknown text is reported by the dictionary.
	 */
	public static String translateToCz(String textEn, Dictionary dictionary) throws WSBusinessException {
		return dictionary.translateToCz(textEn);
	}
}
