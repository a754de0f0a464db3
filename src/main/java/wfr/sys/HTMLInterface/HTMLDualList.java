/*
 * Draws a two-list picker. After the base element's script, it writes a header line with the
 * component code and the captions of both lists, then one line for each row of the available-items
 * query and one for each row of the selected-items query. getItem reads each row's key and caption
 * from the columns that CAMPO_CHAVE and CAMPO_LISTA name. getResultSet runs each query through
 * data.search on the data source FONTEDEDADOS, filtered by that list's parameters over the form's
 * current row.
 */
package wfr.sys.HTMLInterface;

import java.io.PrintWriter;
import java.sql.ResultSet;

import unnamed.a;

import wfr.com.WFRComponent;
import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.sys.Criteria;
import wfr.sys.WFRData;
import wfr.util.Functions;

/** Two lists side by side: the available items (SQL_PRINCIPAL) and the selected ones (SQL_SELECIONADOS). */
public class HTMLDualList extends HTMLElement {

	private static final long serialVersionUID = 1L;

	public HTMLDualList(HTMLInterface htmli, WFRData data, WFRSystem sys, WFRComponent component, ResultSet rs, PrintWriter out) throws Exception {
		super(htmli, data, sys, component, rs, out);
	}

	/** The query of one of the lists: SQL_PRINCIPAL or SQL_SELECIONADOS. */
	public String getSQL(ComponentProperty property) {
		return com_2.getProperty(property).trim();
	}

	@Override
	public void designJsObject() throws Exception {
		super.designJsObject();
		out.println(a.a("") + com_2.getCode() + a.a("") + Functions.stringToJs(com_2.getDescriptionPrincipal()) + a.a("") + Functions.stringToJs(com_2.getDescriptionSelecionados()) + a.a(""));
		// The available rows are written before the selected ones, and each result set is closed
		// in its own finally block before the next query runs, so a failed loop still releases its
		// rows.
		ResultSet list = getResultSet(ComponentProperty.SQL_PRINCIPAL, ComponentProperty.PARAMETROS_PRINCIPAL);
		try {
			while (list.next()) {
				out.println(a.a("") + com_2.getCode() + a.a("") + getItem(list) + a.a(""));
			}
		} finally {
			DBConnection.close(list);
		}
		list = getResultSet(ComponentProperty.SQL_SELECIONADOS, ComponentProperty.PARAMETROS_SELECIONADOS);
		try {
			while (list.next()) {
				out.println(a.a("") + com_2.getCode() + a.a("") + getItem(list) + a.a(""));
			}
		} finally {
			DBConnection.close(list);
		}
	}

	/** Key and caption of the current row. */
	private String getItem(ResultSet list) throws Exception {
		String key = list.getString(com_2.getProperty(ComponentProperty.CAMPO_CHAVE));
		String caption = list.getString(com_2.getProperty(ComponentProperty.CAMPO_LISTA));
		// A null key or caption becomes an empty string before it is escaped, so the script never
		// receives a null value.
		return Functions.stringToJs(key == null ? "" : key) + a.a("") + Functions.stringToJs(caption == null ? "" : caption);
	}

	/** Rows of one list, filtered by its parameters over the form's current row. */
	private ResultSet getResultSet(ComponentProperty sql, ComponentProperty parameters) throws Exception {
		String link = com_2.getProperty(parameters).trim();
		// When the parameters property is blank, search receives null instead of a Criteria built
		// from the current row.
		Criteria criteria = (link.length() > 0) ? new Criteria(link, rs, data, request) : null;
		return data.search(rs, getSQL(sql), criteria, "AND", false, data.connection(com_2.getProperty(ComponentProperty.FONTEDEDADOS)), request);
	}
}
