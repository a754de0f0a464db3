package wfr.sys;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import unnamed.a;
import wfr.com.WFRAction;
import wfr.com.WFRComponent;
import wfr.com.WFRField;
import wfr.com.WFRForm;
import wfr.com.WFRSystem;
import wfr.database.WFRResultSet;
import wfr.rules.Variant;
import wfr.rules.WFRRule;
import wfr.rules.WFRRuleClient;
import wfr.util.Functions;

/**
 * The field values of one form record in a request: they feed the SQL parameters, the triggers and the rules.
 */
public class WFRFormData {

	/** One field of the record */
	public static class FormFieldItem {
		public String field;
		public Object value;
		public WFRComponent component;
		public boolean changed;
		public boolean autoinc;
		boolean modified;

		FormFieldItem(String field, Object value, WFRComponent component, boolean changed) {
			this.field = field;
			this.value = value;
			this.component = component;
			this.changed = changed;
			this.autoinc = value instanceof Criteria.AutoincValue;
		}
	}

	private List<FormFieldItem> items = new ArrayList<FormFieldItem>();
	private WFRResultSet rs;
	private HttpServletRequest request;
	private WFRForm form;
	private WFRData data;
	private PrintWriter out;
	private boolean developmentMode;
	private boolean cached;
	private String sql;

	public WFRFormData() {
	}

	public WFRFormData(WFRResultSet rs, HttpServletRequest request, WFRForm form, WFRData data, PrintWriter out) {
		this.rs = rs;
		this.request = request;
		this.form = form;
		this.data = data;
		this.out = out;
	}

	public WFRForm getForm() {
		return form;
	}

	public WFRResultSet getResultSet() {
		return rs;
	}

	public List<FormFieldItem> getItems() {
		return items;
	}

	public void setDevelopmentMode(boolean developmentMode) {
		this.developmentMode = developmentMode;
	}

	/** Cached (deferred) data runs its triggers and rules when the cache is applied */
	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public void setPrintWriter(PrintWriter out) {
		this.out = out;
	}

	public void setSQL(String sql) {
		this.sql = sql;
	}

	public String getSQL() {
		return sql;
	}

	public String getInsertSQL() throws Exception {
		return data.getInsertSQL(form, rs, this);
	}

	private FormFieldItem find(String field) {
		for (FormFieldItem item : items) {
			if (item.field.equalsIgnoreCase(field)) {
				return item;
			}
		}
		return null;
	}

	public boolean contains(String field) {
		return find(field) != null;
	}

	/** The value of the first of the given fields that the record holds */
	public Object getValue(String[] fields) {
		for (String field : fields) {
			FormFieldItem item = find(field);
			if (item != null) {
				return item.value;
			}
		}
		return null;
	}

	public FormFieldItem getAutoincField() {
		for (FormFieldItem item : items) {
			if (item.autoinc) {
				return item;
			}
		}
		return null;
	}

	public void add(String field, Object value, WFRComponent component) {
		add(field, value, component, false);
	}

	/** Adds a field; with onlyModified it is changed only when it differs from the result set's current value */
	public void add(String field, Object value, WFRComponent component, boolean onlyModified) {
		boolean changed = true;
		if (onlyModified && rs != null && (data == null || !data.isInInsert(rs))) {
			try {
				changed = !same(Data.getObject(value), rs.getObject(field));
			} catch (Exception e) {
				changed = true;
			}
		}
		items.add(new FormFieldItem(field, value, component, changed));
	}

	private static boolean same(Object x, Object y) {
		if (x == null || y == null) {
			return x == y;
		}
		if (x instanceof byte[] && y instanceof byte[]) {
			return Arrays.equals((byte[]) x, (byte[]) y);
		}
		if (x instanceof Number && y instanceof Number) {
			try {
				return new BigDecimal(x.toString()).compareTo(new BigDecimal(y.toString())) == 0;
			} catch (NumberFormatException e) {
				return x.equals(y);
			}
		}
		return x.equals(y);
	}

	public void changeValue(String field, Object value) {
		changeValue(field, value, true);
	}

	public void changeValue(String field, Object value, boolean changed) {
		FormFieldItem item = find(field);
		if (item != null) {
			item.value = value;
			item.modified = true;
			if (changed) {
				item.changed = true;
			}
		}
	}

	/** Adds the fields of the current row of rs that the record doesn't hold */
	public void fill(ResultSet rs) throws SQLException {
		fill(rs, false, false);
	}

	public void fill(ResultSet rs, boolean onlyModified, boolean onlyComponents) throws SQLException {
		if (rs == null) {
			return;
		}
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			String column = meta.getColumnName(i);
			if (contains(column)) {
				continue;
			}
			List<WFRComponent> comps = form != null ? form.getComponentsByField2(column) : null;
			WFRComponent comp = comps != null && comps.size() > 0 ? comps.get(0) : null;
			if (comp == null && onlyComponents) {
				continue;
			}
			add(column, rs.getObject(column), comp, onlyModified);
		}
	}

	/** The values of the SQL parameters: the changed fields, in order */
	public List<Object> getValues() {
		List<Object> values = new ArrayList<Object>();
		for (FormFieldItem item : items) {
			if (!item.autoinc && item.changed) {
				values.add(item.value);
			}
		}
		return values;
	}

	public void setParams(PreparedStatement pstmt, StringBuffer log) throws SQLException {
		Functions.setParams(pstmt, getValues(), log);
	}

	/** Writes the changed form fields into the result set */
	public void updateResultSet() throws Exception {
		if (rs == null) {
			return;
		}
		for (FormFieldItem item : items) {
			if (item.component != null && item.changed && !(item.value instanceof Criteria.AutoincValue)) {
				write(item);
			}
		}
	}

	private void write(FormFieldItem item) throws Exception {
		WFRField dataField = item.component.getDataField(item.field);
		if (dataField != null && dataField.getDataType() != null) {
			dataField.getDataType().updateObjectResultSet(item.field, item.value, rs);
		} else {
			rs.updateObject(item.field, Data.getObject(item.value));
		}
	}

	/** Writes the fields that a rule or trigger changed into the result set and returns their components */
	public List<WFRComponent> updateResultSetWithChanged(WFRData data) throws Exception {
		List<WFRComponent> result = new ArrayList<WFRComponent>();
		for (FormFieldItem item : items) {
			if (item.modified && item.component != null) {
				if (rs != null) {
					write(item);
				}
				if (!result.contains(item.component)) {
					result.add(item.component);
				}
				item.modified = false;
			}
		}
		return result;
	}

	public boolean executeTrigger(String name) throws Exception {
		return executeTrigger(name, cached);
	}

	/** Runs the form table's stored procedure named by the suffix, if it exists; deferred skips it */
	public boolean executeTrigger(String name, boolean deferred) throws Exception {
		if (deferred || form == null || data == null) {
			return true;
		}
		return data.execTriggerBefore(form, this, form.getTable() + name, true);
	}

	public Variant executeRule(String moment) throws Exception {
		return executeRule(moment, cached);
	}

	/** Runs the server rule of the form's moment with this record; null when there is none or deferred */
	public Variant executeRule(String moment, boolean deferred) throws Exception {
		if (deferred || form == null || data == null) {
			return null;
		}
		List<WFRAction> actions = form.getActions(moment);
		if (actions == null || actions.isEmpty() || !actions.get(0).isRule()) {
			return null;
		}
		String ruleName = actions.get(0).getParam(a.a(""));
		WFRSystem sys = form.getSystem();
		if (sys.getJSManager().isJSRule(ruleName)) {
			return null;
		}
		WFRRuleClient client = new WFRRuleClient(sys, data, out, request);
		WFRRule rule = sys.getRuleManager().getRuleClass(ruleName, client, data.connection(), this, developmentMode);
		return rule.execute();
	}
}
