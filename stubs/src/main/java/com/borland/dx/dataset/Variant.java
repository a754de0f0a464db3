// Stand-in for the JBuilder DataExpress Variant (not served by any registry): a typed value holder, called members only.
package com.borland.dx.dataset;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;

public class Variant {

	public static final int STRING = 16;
	public static final int BYTE = 2;
	public static final int SHORT = 3;
	public static final int INT = 4;
	public static final int LONG = 5;
	public static final int FLOAT = 6;
	public static final int DOUBLE = 7;
	public static final int BIGDECIMAL = 10;
	public static final int BOOLEAN = 11;
	public static final int DATE = 13;
	public static final int TIME = 14;
	public static final int TIMESTAMP = 15;

	private int type = STRING;
	private Object value;

	public Variant() {
	}

	public Variant(int type, Object value) {
		this.type = type;
		this.value = value;
	}

	public Object getAsObject() {
		return value;
	}

	public void setString(String v) {
		type = STRING;
		value = v;
	}

	public void setTimestamp(Timestamp v) {
		type = TIMESTAMP;
		value = v;
	}

	public void setTime(Time v) {
		type = TIME;
		value = v;
	}

	public void setDate(long millis) {
		type = DATE;
		value = new java.sql.Date(millis);
	}

	public void setDouble(double v) {
		type = DOUBLE;
		value = Double.valueOf(v);
	}

	public void setFloat(float v) {
		type = FLOAT;
		value = Float.valueOf(v);
	}

	public void setLong(long v) {
		type = LONG;
		value = Long.valueOf(v);
	}

	public void setInt(int v) {
		type = INT;
		value = Integer.valueOf(v);
	}

	public void setBigDecimal(BigDecimal v) {
		type = BIGDECIMAL;
		value = v;
	}

	public void setBoolean(boolean v) {
		type = BOOLEAN;
		value = Boolean.valueOf(v);
	}

	public String toString() {
		return value == null ? "" : value.toString();
	}
}
