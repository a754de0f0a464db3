package wfr.sys.HTMLInterface;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import unnamed.a;

import wfr.com.WFRSystem;
import wfr.sys.WFRData;
import wfr.util.Functions;

/** Searches and navigates the records of a form and shows the record reached. */
public class HTMLFormSearch implements HTMLNavigationShow {
	private HTMLForm form;
	private ResultSet rs;
	private WFRSystem sys;
	private WFRData data;
	private PrintWriter out;
	private String id;
	private int showType;

	public HTMLFormSearch(HTMLForm form, ResultSet rs, WFRSystem sys, String id, WFRData data, PrintWriter out, HttpServletRequest request) {
		this.form = form;
		this.rs = rs;
		this.sys = sys;
		this.id = id;
		this.data = data;
		this.out = out;
	}

	public void setRequest(HttpServletRequest request) {
	}

	public void setHttpServletRequest(HttpServletRequest request) {
		setRequest(request);
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public ResultSet getNavigationResultSet() throws Exception {
		return rs;
	}

	/** Moves to the first record, after the current one, whose fields start with the values given (case ignored). */
	public boolean searchResults(List<String> fields, List<String> values, List<String> rawValues, boolean simple, boolean rawData) throws Exception {
		if (rs == null || !data.hasData(rs)) return false;
		int start = rs.getRow();
		rs.beforeFirst();
		boolean found = false;
		int first = -1;
		while (!found && rs.next()) {
			if (!matches(fields, values, rawValues)) continue;
			if (first < 0) first = rs.getRow();
			found = rs.getRow() > start;
		}
		if (!found && first > 0) {
			rs.absolute(first);
			found = true;
		}
		if (!found) rs.absolute(start);
		showResult(found, simple, rawData);
		return found;
	}

	private boolean matches(List<String> fields, List<String> values, List<String> rawValues) throws Exception {
		for (int i = 0; i < fields.size(); i++) {
			String cell = rs.getString(fields.get(i));
			if (cell == null) return false;
			cell = cell.toUpperCase();
			if (!cell.startsWith(String.valueOf(values.get(i)).toUpperCase()) && !cell.startsWith(String.valueOf(rawValues.get(i)).toUpperCase())) return false;
		}
		return true;
	}

	/** Moves to the record whose row number is given (stays put when it is no number) and shows it. */
	public void navigateResults(String moveTo, boolean simple, boolean rawData) throws Exception {
		if (rs == null) return;
		if (moveTo != null && moveTo.trim().matches("\\d+")) form.absolute(Integer.parseInt(moveTo.trim()));
		showResult(data.hasData(rs), simple, rawData);
	}

	/** Raw data lists the record's columns; otherwise the page is told the row reached. */
	private void showResult(boolean found, boolean simple, boolean rawData) throws Exception {
		int row = found ? rs.getRow() : -1;
		if (rawData && found) {
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				String value = rs.getString(i);
				out.print(a.a("") + Functions.stringToXMLString(meta.getColumnName(i)) + a.a("") + Functions.stringToXMLString(value == null ? "" : value) + a.a(""));
			}
		} else if (simple || rawData) {
			out.print(row);
		} else {
			out.println(a.a("") + sys.getCode() + a.a("") + id + a.a("") + showType + a.a("") + row + a.a(""));
		}
	}
}
