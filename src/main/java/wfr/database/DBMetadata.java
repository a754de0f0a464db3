/*
 * Base class for the SQL dialect settings of one database. setConnection stores the connection and
 * loads WFRConfig.database(); each setting is looked up under the connection's driver name, falls
 * back to a default when the key is absent, and is cached in a field. The concatenation helpers
 * and getters read those fields, while subclasses supply the stored-procedure catalogue and may
 * override the operator or check SQL. Before setConnection runs, config is null and the lookups
 * return empty or default values.
 */
package wfr.database;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import unnamed.a;

import wfr.util.Config;
import wfr.util.Functions;
import wfr.util.WFRConfig;

public abstract class DBMetadata implements Serializable {

	/**
	 * Used only for its driver name, which selects the section of the config that all lookups
	 * read.
	 */
	protected DBConnection db;
	protected String concatOpr;
	protected String checkSQLCommand;
	protected boolean autoincSuport;
	
	/**
	 * Chooses between operator-style joining (concatOperatorValues) and nested function-call
	 * joining (concatFunctionValues).
	 */
	protected boolean concatIsOperator;
	protected boolean forceLowerCase;
	protected boolean escapeBars;
	protected boolean caseSensitive;
	
	protected String emptyINSERT;
	
	protected String upperFunctionStart;
	protected String upperFunctionEnd;
	
	protected Config config;
	
	protected boolean removeNonAsciiCharsOnTextSearch;
	
	private static final long serialVersionUID = 1287129153162621938L;
	
	public abstract List<String> procedureINFields(String proc);
	
	public abstract List<String> procedureOUTFields(String proc);
	
	public abstract boolean procedureExists(String proc);
	
	public DBMetadata() {
		
	}
	
	/**
	 * Returns "" when no config is loaded; otherwise it returns the config value without checking
	 * that the key exists.
	 */
	public String getConfig(String key) {
		if (config != null) {
			return config.get(this.db.getDriverName(), key);
		}
		else {
			return "";
		}
	}
	
	/**
	 * Any exception, including one from a null result set, is reported as no data.
	 */
	public static boolean hasData(ResultSet rs) {
		boolean hasdata = false;
		
		try {
			hasdata = rs.getRow() != 0;
		}
		catch (Exception e) {
			hasdata = false;
		}
		
		return hasdata;
	}
	
	/**
	 * Uses concatOperator() as a format mask. Null and empty strings are dropped, then the
	 * remaining values are folded from the left: values A, B, C give format(format(mask, A, B),
	 * mask, C). A single value is returned as it is, and none gives "".
	 */
	public String concatMasked(String... strings) {
		List values = new ArrayList();
		
		for (String s : strings) {
			if (s != null && s.length() > 0) {
				values.add(s);
			}
		}
		
		if (values.size() > 1) {
			String value = (String)values.get(0);
			
			for (int i = 1; i < values.size(); i++) {
				value = Functions.formatMessage(concatOperator(), 
						value, values.get(i));
			}
			
			return value;
		}
		else if (values.size() == 1) {
			return (String)values.get(0);
		}
		else {
			return "";
		}
	}
	
	/**
	 * db must be assigned before the lookups below, because each of them reads the driver name
	 * through it. Boolean settings are converted with stringToBoolean.
	 */
	public void setConnection(DBConnection con) {
		this.db = con;
		
		this.config = WFRConfig.database();
		
		this.checkSQLCommand = this.getConfig(a.a(""), "");
		this.concatOpr = this.getConfig(a.a(""), a.a(""));
		this.autoincSuport = Functions.stringToBoolean(this.getConfig(a.a(""), ""));
		this.emptyINSERT = this.getConfig(a.a(""), "");
		this.upperFunctionStart = this.getConfig(a.a(""), a.a(""));
		this.upperFunctionEnd = this.getConfig(a.a(""), a.a(""));
		this.removeNonAsciiCharsOnTextSearch = Functions.stringToBoolean(this.getConfig(a.a(""), a.a("")));
		this.concatIsOperator = Functions.stringToBoolean(this.getConfig(a.a(""), ""));
		this.escapeBars = Functions.stringToBoolean(this.getConfig(a.a(""), a.a("")));
		this.forceLowerCase = Functions.stringToBoolean(this.getConfig(a.a(""), a.a("")));
		this.caseSensitive = Functions.stringToBoolean(this.getConfig(a.a(""), ""));
	}
	
	public boolean isCaseSensitive() {
		return this.caseSensitive;
	}
	
	public boolean existsKey(String key) {
		if (config != null) {
			return config.exists(this.db.getDriverName(), key);
		}
		else {
			return false;
		}
	}
	
	/**
	 * With no values it returns "", and with one value it returns that value as it is, even when
	 * it is null or empty. Otherwise a marker in the operator selects mask formatting, and
	 * concatIsOperator chooses between the other two styles.
	 */
	public String concatValues(String... values) {
		
		if (values == null || values.length == 0) {
			
			return "";
		}
		else if (values.length == 1) {
			return values[0];
		}
		
		if (concatOperator().contains(a.a(""))) {
			return concatMasked(values);
		}
		
		if (concatIsOperator) {
			return concatOperatorValues(values);
		}
		else {
			return concatFunctionValues(values);
		}
	}
	
	public String getUpperFunctionEnd() {
		return upperFunctionEnd;
	}
	
	public String concatOperator() {
		return this.concatOpr;
	}
	
	/**
	 * Returns the default when no config is loaded or the key is absent for this driver.
	 */
	public String getConfig(String key, String def) {
		if (config != null && existsKey(key)) {
			return config.get(this.db.getDriverName(), key);
		}
		else {
			return def;
		}
	}
	
	public boolean isForceLowerCase() {
		return this.forceLowerCase;
	}
	
	public String getUpperFunctionStart() {
		return upperFunctionStart;
	}
	
	/**
	 * Skips null and empty values and puts the operator, wrapped in fixed strings, between the
	 * remaining ones; the result is "" when no value remains.
	 */
	private String concatOperatorValues(String... values) {
		boolean empty = true;
		StringBuilder builder = new StringBuilder();
		
		for (String value : values) {
			if (value != null && value.length() != 0) {
				if (empty) {
					builder.append(value);
					empty = false;
				}
				else {
					builder.append(a.a(""))
							.append(concatOperator())
							.append(a.a(""))
							.append(value);
				}
			}
		}
		
		return builder.toString();
	}
	
	public String checkSQL() {
		return checkSQLCommand;
	}
	
	/**
	 * Builds nested function calls. With a prefix p (the operator plus a fixed string), an
	 * argument separator s and a closer e, the values A, B, C become pA, then pAsBe, then, with p
	 * inserted at the front, ppAsBesCe. Blank values are skipped, exactly one non-blank value is
	 * returned unwrapped, and none gives "".
	 */
	private String concatFunctionValues(String... values) {
		StringBuilder buffer = new StringBuilder();
		
		if (values != null && values.length > 0) {
			int pos = 0;
			String v = null;
			String concat = concatOperator() + a.a("");
			
			for (String value : values) {
				if (value != null && value.trim().length() != 0) {
				
					if (pos == 0) {
						v = value;
						buffer.append(concat)
								.append(value);
					}
					else {
						if (pos > 1) {
							buffer.insert(0, concat);
						}
						
						buffer.append(a.a(""))
								.append(value)
								.append(a.a(""));
					}
					
					pos++;
				}
			}
			
			if (pos == 1) {
				return v;
			}
		}
		
		return buffer.toString();
	}

	public boolean isRemoveNonAsciiCharsOnTextSearch() {
		return removeNonAsciiCharsOnTextSearch;
	}

	public void releaseConnection() {
		this.db = null;
	}

	/**
	 * Replaces every regex match only when the escapeBars setting is on; otherwise the string is
	 * returned unchanged.
	 */
	public String prepareStringParam(String string) {
		if (escapeBars) {
			return string.replaceAll(a.a(""), a.a(""));
		}
		else {
			return string;
		}
	}

	/**
	 * Final, so a subclass cannot change how autoincrement support is reported.
	 */
	public final boolean hasAutoincSuport() {
		return autoincSuport;
	}
	
	public String suportEmptyINSERT() {
		return this.emptyINSERT;
	}
	
}
