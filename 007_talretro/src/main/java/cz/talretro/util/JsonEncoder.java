package cz.talretro.util;

import org.json.simple.JSONValue;

/**
 * Escapes text for use inside a JSON string literal (without the surrounding quotes).
 */
public final class JsonEncoder {

	private JsonEncoder() {
	}

	public static String encode(String text) {
		return JSONValue.escape(text);
	}
}
