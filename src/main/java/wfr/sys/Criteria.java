/*
 * Builds a set of named conditions, each a CriteriaItem holding a value and a search type, joined
 * by AND, OR or an AND that skips null values. parseLink splits a semicolon- or newline-separated
 * text into items, choosing Long, Double, Boolean, Date, Timestamp or String from each value's
 * marker, after extractJoinType reads an optional leading join flag. parseValues then replaces
 * String values with column values from a ResultSet, or with request parameters for component
 * references, and uses an AutoincValue for null auto-increment columns. toString rebuilds a text
 * form, which equals and compareTo compare.
 */
package wfr.sys;

import java.io.Serializable;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import unnamed.a;

import wfr.com.WFRComponent;
import wfr.com.WFRForm;
import wfr.com.WFRMetaData;
import wfr.util.Functions;
import wfr.util.Resources;
import wfr.util.WFRConfig;


public class Criteria implements Comparable<Criteria>,Serializable {

	public static final Criteria BLANK_CRITERIA = new Criteria();

	public static final int JOIN_TYPE_AND = 1;
	public static final int JOIN_TYPE_OR = 2;
	public static final int JOIN_TYPE_IGNORE_NULL = 3;

	private int joinType = JOIN_TYPE_AND;
	/**
	 * HashMap from key to item, so the entry order in toString, and thus equals and compareTo,
	 * follows hash order rather than insertion order.
	 */
	private HashMap<String, CriteriaItem> criteria = new HashMap<String, CriteriaItem>();
	/**
	 * Set only by setEmptyData and read by isEmptyData; the constructors that take an emptyData
	 * flag pass it to parseValues without storing it.
	 */
	private boolean emptyData = false;

	private static final long serialVersionUID = -6519269293656705280L;


	/**
	 * Resolves every String value: a value matching COMPONENT_PATTERN, when data and request are
	 * given, is looked up as a component of the form named by a request parameter; any other
	 * String is read as a column name from rs. Any exception turns the value into null.
	 */
	public void parseValues(ResultSet rs, WFRData data, HttpServletRequest request, boolean useEmptyData)
			throws Exception {
		for (Iterator<String> iter = criteria.keySet().iterator(); iter.hasNext();) {
			String key = iter.next();
			CriteriaItem item = getItem(key);
			if (item.value != null && item.value instanceof String) {
				try {
					String val = item.value.toString();
					Matcher matcher = COMPONENT_PATTERN.matcher(val);
					if (matcher.find() && data != null && request != null) {
						String compName = matcher.group(1);
						WFRForm form = null;
						if ((form = data.getSystem().getForm(request.getParameter(a.a("")), data.connection())) != null) {
							WFRComponent comp = null;
							if ((comp = form.getComponentByName(compName)) != null) {
								// When empty data is not allowed and the request lacks the
								// component's parameter, the value becomes a text built from the
								// component name and the form GUID instead of null.
								if (!useEmptyData && !request.getParameterMap().containsKey(a.a("") + comp.getCode())) {
									item.value = a.a("") + comp.getName() + a.a("") + form.getGuid()
											+ a.a("");
								} else {
									item.value = request.getParameter(a.a("") + comp.getCode());
								}
								// An empty parameter counts as no value.
								if (item.value != null && item.value.toString().length() == 0)
									item.value = null;
							}
						}
					} else {
						item.value = rs.getObject(val);
					}
					// A null from an auto-increment column becomes an AutoincValue, so the key can
					// be read later from the same ResultSet.
					if (item.value == null && rs.getMetaData().isAutoIncrement(rs.findColumn(val))) {
						item.value = new AutoincValue(val, rs);
					}
				} catch (Exception ex) {
					item.value = null;
				}
			}
		}

	}

	public final static Pattern COMPONENT_PATTERN = Pattern.compile(a.a(""));


	/**
	 * Takes the part of each key after the last separator as the field name and uses the first
	 * component bound to it. Its first metadata's type is either inserted into a component
	 * reference or used to convert the string into the field's update value; keys with no matching
	 * component stay unchanged.
	 */
	public void updateFieldsType(WFRForm form) throws Exception {
		Iterator<String> keys = getKeys();
		while (keys.hasNext()) {
			String name = keys.next();
			int ind2 = name.lastIndexOf(a.a(""));
			String fieldName = name;
			if (ind2 > -1)
				fieldName = name.substring(ind2 + 1);
			List lParent;
			if (!(lParent = form.getComponentsByField2(fieldName)).isEmpty()) {
				WFRComponent comp = (WFRComponent) lParent.get(0);
				if (comp != null && comp.getMetaDatas() != null && comp.getMetaDatas().length > 0) {
					WFRMetaData metaData = comp.getMetaDatas()[0];
					if (metaData != null) {
						String dataType = metaData.getDataTypeAsString();
						if (dataType.length() > 0) {
							CriteriaItem ci = null;
							if ((ci = getItem(name)) != null) {
								if (ci.value != null && ci.value instanceof String) {
									Matcher matcher = COMPONENT_PATTERN.matcher(ci.value.toString());
									if (matcher.find()) {
										ci.value = ci.value.toString().replace(a.a(""), a.a("") + dataType + a.a(""));
									} else {

										if (metaData.getDataField() != null
												&& metaData.getDataField().getDataType() != null) {
											ci.value = metaData.getDataField().getDataType()
													.getUpdateObjectValue(ci.value.toString());
										}
									}
								}
							}
						}
					}
				}

			}
		}

	}


	public Criteria(String criteria, ResultSet rs, WFRData data, HttpServletRequest request, boolean emptyData)
			throws Exception {
		parseLink(criteria);
		parseValues(rs, data, request, emptyData);
	}

	/**
	 * Defers reading a column: getObject reads the current value of the field from the held
	 * ResultSet at call time.
	 */
	public class AutoincValue {

		private String field;
		private ResultSet rs;

		public Object getObject() throws SQLException {
			return rs.getObject(field);
		}

		public String toString() {
			return a.a("") + field + "" + rs;
		}

		public AutoincValue(String field, ResultSet rs) {
			this.field = field;
			this.rs = rs;
		}
	}

	/**
	 * value may be null, a typed object, a column or component reference String, or an
	 * AutoincValue; type holds a WFRData search type.
	 */
	public class CriteriaItem {

		public Object value;
		public int type;

		public CriteriaItem(Object value, int type) {
			this.value = value;
			this.type = type;
		}

		public boolean isNull() {
			return value == null;
		}

		/**
		 * Appends a type marker for Long, Double, Boolean, Timestamp and Date values, as the
		 * markers parseLink checks for. Timestamp is tested before Date because java.sql.Timestamp
		 * extends java.util.Date. Null gives an empty text, which parseLink reads back as null.
		 */
		public String toString() {

			if (value == null)
				return "";
			else if (Functions.isLong(value)) {
				return value.toString() + (a.a(""));
			} else if (Functions.isDouble(value))
				return value.toString() + (a.a(""));
			else if (Functions.isBoolean(value))
				return value.toString() + (a.a(""));
			else if (isTimestamp(value)) {
				SimpleDateFormat sdf = new SimpleDateFormat(a.a(""));
				return sdf.format(value) + (a.a(""));
			} else if (isDate(value)) {
				SimpleDateFormat sdf = new SimpleDateFormat(a.a(""));
				return sdf.format(value) + (a.a(""));
			} else
				return value.toString();
		}
	}

	public void setEmptyData(boolean emptyData) {
		this.emptyData = emptyData;
	}

	/**
	 * Uses SEARCH_TYPE_EQUAL_NUMERIC; a repeated key replaces the earlier item.
	 */
	public void addItem(String key, Object value) {
		criteria.put(key, new CriteriaItem(value, WFRData.SEARCH_TYPE_EQUAL_NUMERIC));
	}

	public void addItem(String key, Object value, int type) {
		criteria.put(key, new CriteriaItem(value, type));
	}

	/**
	 * The ignore-null mode joins with AND too, because it drops null items through getKeys rather
	 * than through the keyword.
	 */
	public String getJoinType() {
		switch (joinType) {
		case JOIN_TYPE_AND: {
			return "AND";
		}
		case JOIN_TYPE_OR: {
			return a.a("");
		}
		case JOIN_TYPE_IGNORE_NULL: {
			return "AND";
		}
		}
		return "AND";
	}

	/**
	 * Gives the prefix that toString writes before the entries when the join is not plain AND.
	 */
	public String getJoinTypeFlag() {
		switch (joinType) {
		case JOIN_TYPE_AND: {
			return a.a("");
		}
		case JOIN_TYPE_OR: {
			return a.a("");
		}
		case JOIN_TYPE_IGNORE_NULL: {
			return (null == null ? a.a("") : a.a(""));
		}
		}
		return a.a("");
	}

	public Criteria() {
	}

	/**
	 * Each line is split at the first separator into key and value. A line without the separator
	 * gives an empty value and so a null item, and lines with an empty key are skipped.
	 */
	private void parseLink(String link) throws Exception {

		link = extractJoinType(link);
		// Turning ';' into newline lets both characters separate entries.
		link = link.replace(';', '\n');
		List list = Functions.stringToList(link, "\n");

		String key = "", value = "";
		for (int i = 0; i < list.size(); i++) {
			String line = (String) list.get(i);
			int ind = line.indexOf("");
			if (ind != -1) {
				key = line.substring(0, ind);
				value = line.substring(ind + 1);
			} else {
				key = line;
				value = "";
			}

			Object obj = null;
			if (key.length() > 0) {
				// Unless the config flag is set, the key is rebuilt from only the pieces that
				// match the pattern.
				if (!Functions.stringToBoolean(WFRConfig.config().get(a.a(""), a.a("")))) {
					Pattern p = Pattern.compile(a.a(""));
					Matcher m = p.matcher(key);
					key = "";
					while (m.find()) {
						key += m.group(0);
					}
				}
				// the value's suffix marks its type
				if (value.equals("")) {
					obj = null;
				} else if (value.startsWith(a.a(""))) {
					obj = "";
				} else if (value.endsWith(a.a(""))) {
					value = value.replaceAll(a.a(""), "");
					obj = Long.valueOf(value);
				} else if (value.endsWith(a.a(""))) {
					value = value.replaceAll(a.a(""), "");
					Resources res = Resources.getThreadResources();
					// The thread's locale grouping separator is removed and its decimal separator
					// replaced so that Double.valueOf can parse the number.
					String grouping = String.valueOf(res.getDecimalSymbols().getGroupingSeparator());
					String decimal = String.valueOf(res.getDecimalSymbols().getDecimalSeparator());
					value = value.replaceAll(a.a("") + grouping, "")
							.replaceAll(a.a("") + decimal, a.a(""));
					obj = Double.valueOf(value);
				} else if (value.endsWith(a.a(""))) {
					value = value.replaceAll(a.a(""), "");
					obj = Boolean.valueOf(value);
				} else if (value.endsWith(a.a(""))) {
					value = value.replaceAll(a.a(""), "");
					obj = new java.sql.Date(Functions.toDate(value, Resources.getThreadResources()).getTime());
				} else if (value.endsWith(a.a(""))) {
					value = value.replaceAll(a.a(""), "");
					obj = new java.sql.Timestamp(Functions.toDate(value, Resources.getThreadResources()).getTime());
				} else
					obj = value;
				// Items from a link always use SEARCH_TYPE_EQUAL_CASE_SENSITIVE, and a later
				// duplicate key overwrites an earlier one.
				criteria.put(key, new CriteriaItem(obj, WFRData.SEARCH_TYPE_EQUAL_CASE_SENSITIVE));
			}

		}
	}

	public Criteria(String link) throws Exception {
		parseLink(link);
	}

	public Criteria(String link, ResultSet rs) throws Exception {
		parseLink(link);
		parseValues(rs);

	}

	/**
	 * Collects only the keys whose items have a non-null value.
	 */
	private List<String> getKeyList() {
		List<String> list = new ArrayList<String>();
		Iterator keysIt = criteria.keySet().iterator();
		while (keysIt.hasNext()) {
			Object key = keysIt.next();
			if (!criteria.get(key).isNull())
				list.add(key.toString());
		}

		return list;

	}

	/**
	 * Goes through getKeys, so the ignore-null mode leaves null items out of the text; entries are
	 * joined by ';'.
	 */
	public String toString() {

		Iterator<String> keys = getKeys();
		StringBuffer sb = new StringBuffer();
		if (joinType != JOIN_TYPE_AND)
			sb.insert(0, getJoinTypeFlag() + a.a(""));

		while (keys.hasNext()) {
			String key = keys.next();
			sb.append(key + "" + criteria.get(key));
			if (keys.hasNext())
				sb.append(';');
		}

		return sb.toString();
	}

	/**
	 * Unlike the request-aware variant, a failed lookup keeps the original string, so literal
	 * values that are not column names survive.
	 */
	public void parseValues(ResultSet rs) throws Exception {
		for (Iterator<String> iter = criteria.keySet().iterator(); iter.hasNext();) {
			String key = iter.next();
			CriteriaItem item = getItem(key);
			if (item.value != null && item.value instanceof String) {
				String val = item.value.toString();
				try {
					item.value = rs.getObject(val);
					if (item.value == null && rs.getMetaData().isAutoIncrement(rs.findColumn(val))) {
						item.value = new AutoincValue(val, rs);
					}
				} catch (Exception ex) {
					item.value = val;
				}
			}
		}

	}

	/**
	 * Builds equality conditions from primary-key metadata: the key is the real field name and the
	 * value is read from rs by the field name, compared case-insensitively.
	 */
	public Criteria(List<WFRMetaData> pk, ResultSet rs) throws Exception {
		for (Iterator iter = pk.iterator(); iter.hasNext();) {
			WFRMetaData mdt = (WFRMetaData) iter.next();
			criteria.put(mdt.getRealField(), new CriteriaItem(rs.getObject(mdt.getField()), WFRData.SEARCH_TYPE_EQUAL_CASE_INSENSITIVE));
		}
	}

	// with JOIN_TYPE_IGNORE_NULL only keys with a value are returned
	public Iterator<String> getKeys() {
		if (joinType == JOIN_TYPE_IGNORE_NULL)
			return getKeyList().iterator();
		else
			return criteria.keySet().iterator();
	}

	/**
	 * Overloads rather than overrides Object.equals, because the parameter type is Criteria; it
	 * compares the toString forms.
	 */
	public boolean equals(Criteria criteria) {
		return this.toString().equals(criteria.toString());
	}


	public CriteriaItem getItem(String key) {
		return criteria.get(key);
	}

	private boolean isDate(Object obj) {
		return ((obj instanceof java.util.Date) || (obj instanceof java.sql.Date));
	}

	private boolean isTimestamp(Object obj) {
		return (obj instanceof java.sql.Timestamp);
	}

	/**
	 * Recognises three leading flags, sets joinType and strips a fixed prefix length for each (4,
	 * 5 or 13 characters); text without a flag keeps the current join type.
	 */
	private String extractJoinType(String link) {
		if (link.startsWith(a.a(""), 0)) {
			joinType = JOIN_TYPE_OR;
			return link.substring(4);
		} else if (link.startsWith(a.a(""), 0)) {
			joinType = JOIN_TYPE_AND;
			return link.substring(5);
		} else if (link.startsWith(a.a(""), 0)) {
			joinType = JOIN_TYPE_IGNORE_NULL;
			return link.substring(13);
		} else {
			return link;
		}
	}

	/**
	 * In ignore-null mode, counts only the items with a value.
	 */
	public int size() {
		if (joinType == JOIN_TYPE_IGNORE_NULL)
			return getKeyList().size();
		else
			return criteria.size();
	}

	public Criteria(String criteria, ResultSet rs, WFRData data, HttpServletRequest request) throws Exception {
		this(criteria, rs, data, request, true);
	}

	/**
	 * Compares with equals against every stored value; null never matches.
	 */
	public boolean hasValue(Object value) throws Exception {
		if (value == null)
			return false;
		for (Iterator<String> iter = criteria.keySet().iterator(); iter.hasNext();) {
			String key = iter.next();
			CriteriaItem item = getItem(key);
			if (item.value != null && item.value.equals(value))
				return true;
		}

		return false;
	}

	public void parseValues(ResultSet rs, WFRData data, HttpServletRequest request) throws Exception {

		this.parseValues(rs, data, request, true);
	}
	

	public boolean isEmptyData() {
		return this.emptyData;
	}

	/**
	 * Orders by toString text, consistent with equals(Criteria).
	 */
	public int compareTo(Criteria o) {
		return this.toString().compareTo(o.toString());
	}

}
