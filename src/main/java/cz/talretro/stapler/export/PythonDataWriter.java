/*
 * Writes Python literals by reusing the JSON structure and changing only scalar rendering: null
 * becomes None and booleans become True or False, while every other value goes to the JSON
 * conversion.
 */
package cz.talretro.stapler.export;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes null as None and booleans as True/False.
 */

public final class PythonDataWriter extends JSONDataWriter {

	public PythonDataWriter(Writer out, XmlExportUrlResolver urlResolver) throws IOException {
		super(out, urlResolver);
	}

	/**
	 * Handles null and booleans.
	 */
	@Override
	public String convertValue(Object value, String quote, String noquote) {
		if (value == null) {
			return noquote + "None" + noquote;
		}
		if (value instanceof Boolean) {
			if (((Boolean) value).booleanValue()) {
				return noquote + "True" + noquote;
			} else {
				return noquote + "False" + noquote;
			}
		}
		return super.convertValue(value, quote, noquote);
	}

}
