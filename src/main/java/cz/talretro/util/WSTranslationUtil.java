package cz.talretro.util;

import cz.talretro.stapler.export.DataWriter;
import cz.talretro.vo.MessageCode;

import java.io.IOException;
import java.util.Map;

public final class WSTranslationUtil {

	private WSTranslationUtil() {
	}

	/**
	 * Writes the original text of a translated message and its raw parts, under the names
	 * MessageCode gives them in JSON.
	 */
	public static void writeTranslationInfo(MessageCode messageCode, DataWriter writer) throws IOException {
		if (messageCode.hasDistinctMessage()) {
			writer.value("messageParts", messageCode.getOriginalMessage());
		}
		Map<String, Object> raw = messageCode.getValidMessagesRawMap();
		if (raw != null) {
			writer.startObject("messagesRaw");
			for (Map.Entry<String, Object> entry : raw.entrySet()) {
				writer.value(entry.getKey(), entry.getValue());
			}
			writer.endObject();
		}
	}
}
