/*
 * Builds a drop-down list from two newline-separated component properties, pairing each stored key
 * with a translated display text. It writes the JavaScript that creates the client object, with
 * its options, default text, placeholder, incremental-search flag and filter type. The keys and
 * values lists are filled once in the constructor in matching order. designJsObject, the filtered
 * listing in navigateResult and getShowValue all read them, and getShowValue maps the current
 * value back to its label. searchResults passes the user's keyword and filter type to
 * navigateResult, while navigateResults lists every item unfiltered.
 */
package wfr.sys.HTMLInterface;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.a;

import wfr.com.WFRComponent;
import wfr.com.WFRSystem;
import wfr.sys.WFRData;
import wfr.sys.WFRPrintWriter;
import wfr.util.Functions;
import wfr.util.Settings;
import wfr.util.WFRConfig;

public class HTMLComboBox extends HTMLElement implements
		HTMLNavigationShow {
	/**
	 * Stored keys, index-aligned with values, so index i of both lists describes one option.
	 */
	private List<String> keys = new ArrayList<String>();
	private static final long serialVersionUID = -8687293613567996523L;

	private List<String> values = new ArrayList<String>();

	public HTMLComboBox(HTMLInterface html, WFRData data, WFRSystem sis, WFRComponent component,
			ResultSet rs, PrintWriter out) throws Exception {
		super(html, data, sis, component, rs, out);
		StringTokenizer keysTokenizer = new StringTokenizer(component.getProperty(ComponentProperty.VALORES),
				"\n");
		StringTokenizer valuesTokenizer = new StringTokenizer(component
				.getProperty(ComponentProperty.LISTA), "\n");
		// The loop count follows the LISTA lines, and one VALORES line is taken per pass, so
		// VALORES needs at least as many lines as LISTA; extra key lines are ignored.
		while (valuesTokenizer.hasMoreTokens()) {
			String key = keysTokenizer.nextToken().trim();
			String value = valuesTokenizer.nextToken().trim();
			keys.add(key);
			// Only the label is translated; keys stay as written because getShowValue compares
			// them with stored data.
			value = Functions.translate(value, component.getForm(), sis.getApplicationResources());
			values.add(value);
		}
	}

	public void designJsObject() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb
				.append(a.a("")).append(
						com_2.getCode()).append(a.a("")).append(
						getClass().getSimpleName()).append(a.a(""));
		sb.append(com_2.getForm().getSystem().getCode()).append(a.a(""));
		sb.append(com_2.getForm().getCode()).append(a.a(""));
		sb.append(com_2.getCode()).append(a.a(""));
		sb.append(getX()).append(a.a(""));
		sb.append(getY()).append(a.a(""));
		sb.append(getWidth()).append(a.a(""));
		sb.append(getHeight()).append(a.a(""));
		sb.append(Functions.stringToJs(com_2.getDescription())).append(a.a(""));
		sb.append(getJsValue()).append(a.a(""));
		sb.append(getJsShowValue()).append(a.a(""));
		sb.append(a.a(""));
		out.println(sb);

		// Labels and then keys are emitted in the same order, so a client-side index picks
		// matching entries from both arrays.
		out.println(a
				.a("") +
						com_2.getCodeStr() + a.a("") +
						toArray(values) + a.a(""));
		out.println(a
				.a("") +
						com_2.getCodeStr() + a.a("")
				+ toArray(keys) + a.a(""));
		out.println(a.a("") +
				com_2.getCode() + a.a("")
				+ Functions.stringToJs(getLookupDefaultText()) + a.a(""));
		out.println(a
				.a("") +
						com_2.getCode()
				+ a.a("") +
						Functions.stringToJs(Functions.stringToXMLString(getLookupDefaultText()))
				+ a.a(""));
		// The placeholder is written only when it is non-blank after trimming.
		String placeHolder = com_2.getProperty(ComponentProperty.PLACE_HOLDER).trim();
		if (placeHolder.length() > 0)
			out.println(a.a("") +
					com_2.getCode() + a.a("") + placeHolder + a.a(""));

		String buscaIncrementalStr = com_2.getProperty(ComponentProperty.BUSCA_INCREMENTAL);
		if (buscaIncrementalStr.length() > 0)
			out.println(a.a("") + com_2.getCode()
					+ a.a("") +
							Functions.stringToBoolean(buscaIncrementalStr) + a.a(""));

		// The filter type comes from the component property, or else from a system advanced
		// property. A non-numeric value keeps 3, and a non-numeric component value does not fall
		// back to the system value.
		String tipoFiltroInicialStr = com_2.getProperty(ComponentProperty.TIPO_FILTRO_INICIAL);
		// default filter type: starts with
		int filterType = 3;
		if (tipoFiltroInicialStr.length() > 0) {
			try {
				if (tipoFiltroInicialStr.length() > 0)
					filterType = Integer.parseInt(tipoFiltroInicialStr); // caso já tenha sido setado a
																															// própria combobox
			} catch (NumberFormatException nfe) {
			}
		} else {
			tipoFiltroInicialStr = sys.getAdvancedProperty(a.a(""));
			try {
				if (tipoFiltroInicialStr.length() > 0)
					filterType = Integer.parseInt(tipoFiltroInicialStr); // pegar do sistema
			} catch (NumberFormatException nfe) {
			}
		}

		// Only types 1 to 4 are emitted; for example "7" parses but writes nothing.
		if (filterType >= 1 && filterType <= 4)
			out.println(a.a("") +
					com_2.getCode() + a
					.a("") + filterType + a.a(""));
	}

	private String getLookupDefaultText() {
		return WFRConfig.config().get(a.a("")
				, a.a(""));
	}

	/**
	 * Writes the charset header, then the default text as the first entry, then each key/label
	 * pair that passes the filter.
	 */
	private void navigateResult(boolean hasFilters, String value, int filterType) {
		out.print(a
				.a("")
				+
						Settings.CHARSET
				+ a
						.a(""));
		out.print(a.a(""));
		out.print(a.a("") +
				Functions.stringToXMLString(getLookupDefaultText()) + a.a(""));
		for (int i = 0; i < values.size(); i++) {
			String key = keys.get(i);
			String _value = values.get(i);
			String keyUp = value.toUpperCase();
			String _valueUp = _value.toUpperCase();
			// Filtering is case-insensitive because both sides are upper-cased. With type 3 and
			// "ab", "Abacus" is kept and "Cab" is skipped. Type 1, -1 or empty text keeps every
			// item.
			if (hasFilters && !value.equals(""))
				// 2 = contains, 3 = starts with, 4 = ends with
				switch (filterType) {
				case 2:
					if (_valueUp.indexOf(keyUp, 0) == -1)
						continue;
					break;
				case 4:
					if (!_valueUp.endsWith(keyUp))
						continue;
					break;
				case 3:
					if (!_valueUp.startsWith(keyUp))
						continue;
					break;
				}
			out.print(a.a(""));
			out.print(Functions.stringToHTMLString(key));
			out.print(a.a(""));
			out.print(Functions.stringToHTMLString(_value));
			out.print(a.a(""));
		}
		out.print(a.a(""));
		out.print(a
				.a(""));
		out.print(a.a(""));
		out.print(a
				.a(""));
		out.print(a.a(""));
		out.print(a.a(""));
		out.print(a.a(""));
	}

	/**
	 * The arguments are ignored, and every option is listed.
	 */
	public void navigateResults(String search, boolean useWith, boolean forward) throws Exception {
		navigateResult(false, "", -1);
	}

	public void showResultsTop() throws Exception {

	}

	public ResultSet getNavigationResultSet() throws Exception {
		return null;
	}

	public void showResult(ResultSet rs) throws Exception {

	}

	public void showResultsDown() throws Exception {

	}

	/**
	 * Only the first keyword and the first search type are used; a non-numeric search type throws
	 * NumberFormatException.
	 */
	public boolean searchResults(List<String> fieldsNumber, List<String> fieldsKeyword,
			List<String> fieldsSearchType, boolean forward, boolean showResult) throws Exception {
		String key = "";
		int filter = -1;
		if (fieldsKeyword != null && !fieldsKeyword.isEmpty())
			key = fieldsKeyword.iterator().next();
		if (fieldsSearchType != null && !fieldsSearchType.isEmpty())
			filter = Integer.parseInt(fieldsSearchType.iterator().next().toString());
		navigateResult(true, key, filter);
		return true;
	}

	/**
	 * Each string key is converted to the type of the current value before comparing, so a numeric
	 * 1 matches key "1". Returns the translated label of the first match, or the default text if
	 * nothing matches.
	 */
	public String getShowValue() {
		Object obj = getObjectValue();
		boolean isNumber = Functions.isNumeric(obj);
		boolean isBoolean = Functions.isBoolean(obj);
		for (int i = 0; i < keys.size(); i++) {
			Object key = keys.get(i);
			if (isNumber)
				key = Functions.toNumber((String) key);
			else if (isBoolean)
				key = Boolean.parseBoolean((String) key);
			if (Functions.objectEquals(obj, key))
				return Functions.translate(values.get(i), com_2.getForm(), sys
						.getApplicationResources());
		}
		return getLookupDefaultText();
	}

	/**
	 * Escapes each element with stringToJs and joins them with separators; a null or empty list
	 * yields an empty string.
	 */
	public String toArray(List<String> list) {
		StringBuilder array = new StringBuilder();
		if (list != null)
			for (String s : list) {
				if (array.length() > 0)
					array.append(a.a(""));
				array.append(a.a("")).append(Functions.stringToJs(s)).append(a.a(""));
			}
		return new StringBuilder("").append(array.toString()).append(
				"").toString();
	}

	public Object getValue() {
		return super.getValue();
	}

	/**
	 * Only data-aware components write their value; the others output nothing.
	 */
	public void innerHTML(WFRPrintWriter writer, String primaryKey) throws Exception {
		if (com_2.isDBAware())
			out.println(a.a("") +
					com_2.getCode() + a.a("") + getJsValue() + a.a(""));
	}
}
