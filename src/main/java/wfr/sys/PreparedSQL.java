/*
 * Turns SQL with :Name markers into '?' placeholders and collects one bind value per marker, in
 * order of appearance. Each value is resolved while parsing: first from the current row of the
 * given result set, then from the form's stored result set (by column, or by a component's field),
 * then from a request parameter. After construction, getSQL and getValues give the statement and
 * its matching bind list. The single-argument constructor leaves the SQL unparsed and the values
 * empty.
 */
package wfr.sys;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import javax.servlet.http.HttpServletRequest;
import wfr.com.WFRComponent;
import wfr.com.WFRForm;

/**
 * An SQL text whose :Name parameters (outside quoted text) become '?', with their values taken from the current
 * row of a result set, the form's components or the request's parameters, in that order.
 */
public class PreparedSQL {

	/** A parameter that names a component of the form */
	public static final Pattern COMPONENT_PATTERN = Pattern.compile("^([A-Za-z_]\\w*)$");

	private String sql;
	/**
	 * Holds one entry per replaced marker, in the same order as the '?' placeholders.
	 */
	private List<Object> values = new ArrayList<Object>();
	private ResultSet rs;
	private WFRForm form;
	private WFRData data;
	private HttpServletRequest request;

	public PreparedSQL(String sql) {
		this.sql = sql;
	}

	public PreparedSQL(String sql, WFRData data, HttpServletRequest request) throws SQLException {
		// The cast selects the ResultSet overload, because a bare null would be ambiguous with the
		// WFRForm constructor.
		this(sql, data, (ResultSet) null, request);
	}

	public PreparedSQL(String sql, WFRData data, WFRForm form, HttpServletRequest request) throws SQLException {
		// The form must be set before init, because parse resolves values through it.
		this.form = form;
		init(sql, data, null, request);
	}

	public PreparedSQL(String sql, WFRData data, ResultSet rs, HttpServletRequest request) throws SQLException {
		init(sql, data, rs, request);
	}

	private void init(String sql, WFRData data, ResultSet rs, HttpServletRequest request) throws SQLException {
		this.data = data;
		this.rs = rs;
		this.request = request;
		this.sql = parse(sql);
	}

	private String parse(String text) throws SQLException {
		StringBuilder result = new StringBuilder();
		boolean inQuote = false;
		int i = 0;
		while (i < text.length()) {
			char ch = text.charAt(i);
			// Each single quote toggles the quoted state. A doubled quote toggles twice, so in
			// 'it''s :x' the :x is still treated as inside quotes.
			if (ch == '\'') {
				inQuote = !inQuote;
			}
			// A marker is a ':' outside quotes that is followed by a letter or underscore and not
			// preceded by ':'. So casts like x::int and numbered forms like :1 stay as written.
			boolean param = !inQuote && ch == ':' && i + 1 < text.length()
					&& (Character.isLetter(text.charAt(i + 1)) || text.charAt(i + 1) == '_')
					&& (i == 0 || text.charAt(i - 1) != ':');
			if (!param) {
				result.append(ch);
				i++;
				continue;
			}
			int end = i + 1;
			// The name runs over letters, digits and underscores. For example, "id = :Cod_1)"
			// yields the name Cod_1 and resumes at ')'.
			while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) {
				end++;
			}
			// Values are read during parsing, so any result set must already be positioned on its
			// row when the object is built.
			values.add(getValue(text.substring(i + 1, end)));
			result.append('?');
			i = end;
		}
		return result.toString();
	}

	private Object getValue(String name) throws SQLException {
		if (hasColumn(rs, name)) {
			return rs.getObject(name);
		}
		if (form != null && data != null) {
			ResultSetProperties props = data.getFormResultSetProperties(form.getCodeStr());
			ResultSet formRs = props != null ? props.getResultSet() : null;
			if (hasColumn(formRs, name)) {
				return formRs.getObject(name);
			}
			// The name may also be a component's name, whose bound field is then read from the
			// form's result set.
			WFRComponent comp = form.getComponentByName(name);
			if (comp != null && comp.getField() != null && comp.getField().length() > 0 && hasColumn(formRs, comp.getField())) {
				return formRs.getObject(comp.getField());
			}
		}
		if (request != null) {
			// A request parameter is a String, and null when it is absent. If there are no sources
			// at all, null is bound.
			return request.getParameter(name);
		}
		return null;
	}

	private static boolean hasColumn(ResultSet rs, String name) {
		if (rs == null) {
			return false;
		}
		try {
			rs.findColumn(name);
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	public String getSQL() {
		return sql;
	}

	public List<Object> getValues() {
		return values;
	}

	public String toString() {
		return sql;
	}
}
