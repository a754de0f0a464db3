/*
 * Reads the user's saved properties for the system, takes the comma-separated field names under
 * WFRSkin.DEFAULTS_KEY plus the form code, and puts one entry per field, holding only its name,
 * into the caller's map.
 */
package wfr.com;

import java.io.IOException;
import java.util.Map;

import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.util.Functions;
import wfr.util.Logger;

/**
 * Lê das personalizações do usuário os campos de um formulário que guardam o último valor incluído como valor padrão
 */
public class WFRDefaultValue {
	private static Logger logger = Logger.getLogger(WFRDefaultValue.class);
	private HTMLInterface htmlInterface;
	private WFRForm form;

	public WFRDefaultValue(HTMLInterface htmlInterface, WFRForm form) {
		this.htmlInterface = htmlInterface;
		this.form = form;
	}

	public void loadFieldDefaultValuesMap(Map<String, WFRFieldDefaultValue> values) {
		String systemCode = form.getSystem().getCode();
		try {
			String value = WFRSkin.loadUserProperties(systemCode, htmlInterface.getUser()).getProperty(WFRSkin.DEFAULTS_KEY + form.getCodeStr());
			for (String field : Functions.clearStringToList(value, ",")) {
				WFRFieldDefaultValue defaultValue = new WFRFieldDefaultValue();
				defaultValue.setFieldName(field);
				// A field already in the map is replaced by a fresh entry.
				values.put(field, defaultValue);
			}
		} catch (IOException e) {
			logger.error(htmlInterface.getUser(), systemCode, e.getMessage(), e);
		}
	}
}
