package wfr.com;

import java.io.IOException;
import java.util.List;

import wfr.sys.HTMLInterface.HTMLInterface;
import wfr.util.Functions;

/**
 * Lê das personalizações do usuário os componentes de um formulário que ficam fora da tabulação
 */
public class WFRTabable {
	private HTMLInterface htmlInterface;

	public WFRTabable(HTMLInterface htmlInterface) {
		this.htmlInterface = htmlInterface;
	}

	public void loadTabableFieldMap(List<WFRTabableField> fields, String formCode, String systemCode) throws IOException {
		String value = WFRSkin.loadUserProperties(systemCode, htmlInterface.getUser()).getProperty(WFRSkin.TABULATION_KEY + formCode);
		for (String code : Functions.clearStringToList(value, ",")) {
			WFRTabableField field = new WFRTabableField();
			field.setCodigo(code);
			fields.add(field);
		}
	}
}
