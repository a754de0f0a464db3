/*
 * Builds a radio-button element from two newline-separated properties, pairing line i of VALORES
 * (the key) with line i of LISTA (the caption). The constructor fills both lists once. Later,
 * designJsObject writes both lists as arrays, getShowValue maps the current value back to its
 * caption, and innerHTML reprints the current value for data-bound components. Index i in keys and
 * index i in values always belong to the same option.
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

/** Group of radio buttons: the options are the lines of VALORES (keys) and LISTA (captions). */
public class HTMLRadioGroup extends HTMLElement {

	private static final long serialVersionUID = 1L;

	private List<String> keys = new ArrayList<String>();

	private List<String> values = new ArrayList<String>();

	public HTMLRadioGroup(HTMLInterface htmli, WFRData data, WFRSystem sys, WFRComponent component, ResultSet rs, PrintWriter out) throws Exception {
		super(htmli, data, sys, component, rs, out);
		StringTokenizer keysTokenizer = new StringTokenizer(component.getProperty(ComponentProperty.VALORES), "\n");
		StringTokenizer valuesTokenizer = new StringTokenizer(component.getProperty(ComponentProperty.LISTA), "\n");
		// Stops at the shorter property, so any extra lines are dropped: for example, 3 VALORES
		// lines and 2 LISTA lines give 2 options. StringTokenizer skips empty lines, so a blank
		// line shifts the pairing of every later line.
		while (valuesTokenizer.hasMoreTokens() && keysTokenizer.hasMoreTokens()) {
			keys.add(keysTokenizer.nextToken().trim());
			// Only captions are translated, using the form and the application resources; keys
			// stay as written so they can be compared with the stored value.
			values.add(Functions.translate(valuesTokenizer.nextToken().trim(), component.getForm(), sys.getApplicationResources()));
		}
	}

	@Override
	public void designJsObject() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(a.a("")).append(com_2.getCode()).append(a.a("")).append(getClass().getSimpleName()).append(a.a(""));
		sb.append(com_2.getForm().getSystem().getCode()).append(a.a(""));
		sb.append(com_2.getForm().getCode()).append(a.a(""));
		sb.append(com_2.getCode()).append(a.a(""));
		sb.append(getX()).append(a.a(""));
		sb.append(getY()).append(a.a(""));
		sb.append(getWidth()).append(a.a(""));
		sb.append(getHeight()).append(a.a(""));
		sb.append(Functions.stringToJs(com_2.getDescription())).append(a.a(""));
		sb.append(getJsValue()).append(a.a(""));
		// Captions are written before keys, and both pass through toArray in list order, so the
		// positions in the two arrays match.
		sb.append(toArray(values)).append(a.a(""));
		sb.append(toArray(keys)).append(a.a(""));
		out.println(sb);
	}

	/** Caption of the option whose key is the current value. */
	@Override
	public String getShowValue() {
		Object obj = getObjectValue();
		// Each key string is converted to the value's kind before comparing. For example, a value
		// of Integer 2 is matched against Functions.toNumber("2"), and a Boolean true against
		// Boolean.parseBoolean("true").
		boolean isNumber = Functions.isNumeric(obj);
		boolean isBoolean = Functions.isBoolean(obj);
		for (int i = 0; i < keys.size(); i++) {
			Object key = keys.get(i);
			if (isNumber) {
				key = Functions.toNumber(keys.get(i));
			} else if (isBoolean) {
				key = Boolean.parseBoolean(keys.get(i));
			}
			if (Functions.objectEquals(obj, key)) {
				return values.get(i);
			}
		}
		// If no key matches, the caption is empty.
		return "";
	}

	@Override
	public void innerHTML(WFRPrintWriter writer, String accessValue) throws Exception {
		// Only data-aware components print their current value.
		if (com_2.isDBAware()) {
			out.println(a.a("") + com_2.getCode() + a.a("") + getJsValue() + a.a(""));
		}
	}

	private String toArray(List<String> list) {
		StringBuilder array = new StringBuilder();
		for (String s : list) {
			// A separator is appended only between items, never before the first one. An empty
			// list gives an empty string.
			if (array.length() > 0) {
				array.append(a.a(""));
			}
			array.append(a.a("")).append(Functions.stringToJs(s)).append(a.a(""));
		}
		return array.toString();
	}
}
