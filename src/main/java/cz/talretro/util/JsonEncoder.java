package cz.talretro.util;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

/**
 * Escapes text for use inside a JSON string literal (without the surrounding quotes).
 */
public final class JsonEncoder {

	private JsonEncoder() {
	}

	public static String encode(String text) {
		return new String(JsonStringEncoder.getInstance().quoteAsString(text));
	}
}
