/*
 * Draws a lookup field and answers its searches. designJsObject writes the creation line with
 * position, size, description, value and shown value, then optional placeholder and
 * incremental-search lines. getShowValue runs the lookup's SQL restricted to the current key and
 * returns that row's caption. innerHTML repeats the value and caption only for database-bound
 * components. searchResults and navigateResults both go through navigateResult, which runs the
 * same SQL with no key restriction and prints each matching key and caption pair.
 * getNavigationResultSet returns null.
 */
package wfr.sys.HTMLInterface;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.util.List;

import unnamed.a;

import wfr.com.WFRComponent;
import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.sys.Criteria;
import wfr.sys.WFRData;
import wfr.sys.WFRPrintWriter;
import wfr.util.Functions;
import wfr.util.Settings;

/** Lookup field: the value is a key (CAMPO_CHAVE) of its SQL's rows, shown by their caption (CAMPO_LISTA). */
public class HTMLLookup extends HTMLElement implements HTMLNavigationShow {

	private static final long serialVersionUID = 1L;

	public HTMLLookup(HTMLInterface htmli, WFRData data, WFRSystem sys, WFRComponent component, ResultSet rs, PrintWriter out) throws Exception {
		super(htmli, data, sys, component, rs, out);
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
		sb.append(getJsShowValue()).append(a.a(""));
		out.println(sb);
		// The placeholder line is written only when the trimmed property is not empty.
		String placeHolder = com_2.getProperty(ComponentProperty.PLACE_HOLDER).trim();
		if (placeHolder.length() > 0) {
			out.println(a.a("") + com_2.getCode() + a.a("") + placeHolder + a.a(""));
		}
		String incremental = com_2.getProperty(ComponentProperty.BUSCA_INCREMENTAL);
		if (incremental.length() > 0) {
			// The line is written only when the property is set, and its text is turned into a
			// boolean first.
			out.println(a.a("") + com_2.getCode() + a.a("") + Functions.stringToBoolean(incremental) + a.a(""));
		}
	}

	/** Caption of the row whose key is the current value. */
	@Override
	public String getShowValue() {
		Object value = getObjectValue();
		// A null or empty value returns an empty caption without running the query.
		if (value == null || value.toString().length() == 0) {
			return "";
		}
		Criteria criteria = new Criteria();
		// The query is restricted to rows whose key column equals the value, and only the first
		// row's caption is used.
		criteria.addItem(com_2.getProperty(ComponentProperty.CAMPO_CHAVE), value);
		ResultSet list = null;
		try {
			list = getResultSet(criteria);
			if (list.next()) {
				String caption = list.getString(com_2.getProperty(ComponentProperty.CAMPO_LISTA));
				return (caption == null) ? "" : caption.trim();
			}
		} catch (Exception e) {
			logger.error(htmli.getUser(), sys.getCode(), e);
		} finally {
			DBConnection.close(list);
		}
		return "";
	}

	@Override
	public void innerHTML(WFRPrintWriter writer, String accessValue) throws Exception {
		if (com_2.isDBAware()) {
			out.println(a.a("") + com_2.getCode() + a.a("") + getJsValue() + a.a("") + getJsShowValue() + a.a(""));
		}
	}

	/** Rows of the lookup's SQL, filtered by its parameters over the form's current row and by the restriction given. */
	private ResultSet getResultSet(Criteria restriction) throws Exception {
		String link = com_2.getProperty(ComponentProperty.PARAMETROS).trim();
		Criteria criteria = (link.length() > 0) ? new Criteria(link, rs, data, request) : null;
		return data.search(rs, com_2.getProperty(ComponentProperty.SQL), criteria, "AND", false, restriction, data.connection(com_2.getProperty(ComponentProperty.FONTEDEDADOS)));
	}

	/** Writes the rows whose caption matches the text (2 contains, 3 starts with, 4 ends with; any other: all rows). */
	private void navigateResult(String text, int filterType) throws Exception {
		String key = com_2.getProperty(ComponentProperty.CAMPO_CHAVE);
		String caption = com_2.getProperty(ComponentProperty.CAMPO_LISTA);
		// The search text is upper-cased once and each caption is upper-cased per row, so matching
		// ignores case. For example, with the text "ana", type 3 keeps "Anabel" and skips
		// "Mariana", while type 2 keeps both.
		String search = text.toUpperCase();
		out.print(a.a("") + Settings.CHARSET + a.a(""));
		out.print(a.a(""));
		ResultSet list = getResultSet(null);
		try {
			while (list.next()) {
				String k = list.getString(key);
				String c = list.getString(caption);
				// Keys and captions are trimmed, with null turned into "", before they are
				// compared and escaped.
				k = (k == null) ? "" : k.trim();
				c = (c == null) ? "" : c.trim();
				String cUp = c.toUpperCase();
				if ((filterType == 2 && cUp.indexOf(search) == -1) || (filterType == 3 && !cUp.startsWith(search)) || (filterType == 4 && !cUp.endsWith(search))) {
					continue;
				}
				out.print(a.a("") + Functions.stringToHTMLString(k) + a.a("") + Functions.stringToHTMLString(c) + a.a(""));
			}
		} finally {
			DBConnection.close(list);
		}
		out.print(a.a(""));
	}

	public void navigateResults(String search, boolean useWith, boolean forward) throws Exception {
		// The arguments are ignored: an empty text with type -1 writes every row.
		navigateResult("", -1);
	}

	public boolean searchResults(List<String> fieldsNumber, List<String> fieldsKeyword, List<String> fieldsSearchType, boolean forward, boolean showResult) throws Exception {
		String key = "";
		// The defaults are an empty text with type 3, and every caption starts with "". Only the
		// first keyword and the first search type are read. A search type that is not a number
		// makes parseInt throw.
		int filter = 3;
		if (fieldsKeyword != null && !fieldsKeyword.isEmpty()) {
			key = String.valueOf(fieldsKeyword.get(0));
		}
		if (fieldsSearchType != null && !fieldsSearchType.isEmpty()) {
			filter = Integer.parseInt(String.valueOf(fieldsSearchType.get(0)));
		}
		navigateResult(key, filter);
		// The result is true whether or not any row matched.
		return true;
	}

	public ResultSet getNavigationResultSet() throws Exception {
		return null;
	}
}
