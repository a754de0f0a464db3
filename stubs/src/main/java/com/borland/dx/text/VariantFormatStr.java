// Stand-in for the JBuilder DataExpress VariantFormatStr (not served by any registry): formats and parses a Variant by a mask with java.text.
package com.borland.dx.text;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.borland.dx.dataset.Variant;

/**
 * Numbers use a DecimalFormat pattern, dates and times a SimpleDateFormat pattern; strings an edit mask
 * "pattern[;saveLiterals[;blank]]" where 0 9 # L l A a C c &amp; take one character and \x or any other char is a literal.
 */
public class VariantFormatStr {

	private static final String PLACES = "09#LlAaCc&";

	private final String mask;
	private final int type;
	private final Locale locale;

	public VariantFormatStr(String mask, int type, Locale locale) {
		this.mask = mask;
		this.type = type;
		this.locale = locale != null ? locale : Locale.getDefault();
	}

	private boolean isNumber() {
		return type == Variant.BYTE || type == Variant.SHORT || type == Variant.INT || type == Variant.LONG
				|| type == Variant.FLOAT || type == Variant.DOUBLE || type == Variant.BIGDECIMAL;
	}

	private boolean isDate() {
		return type == Variant.DATE || type == Variant.TIME || type == Variant.TIMESTAMP;
	}

	public String format(Variant v) {
		Object o = v == null ? null : v.getAsObject();
		if (o == null) {
			return "";
		}
		if (isNumber() && o instanceof Number) {
			return new DecimalFormat(mask, new DecimalFormatSymbols(locale)).format(o);
		}
		if (isDate() && o instanceof Date) {
			return new SimpleDateFormat(mask, locale).format((Date) o);
		}
		if (type == Variant.STRING) {
			return formatString(o.toString());
		}
		return o.toString();
	}

	public Object parse(String text) throws Exception {
		if (text == null) {
			return null;
		}
		if (isNumber()) {
			DecimalFormat df = new DecimalFormat(mask, new DecimalFormatSymbols(locale));
			df.setParseBigDecimal(true);
			BigDecimal n = (BigDecimal) df.parse(text.trim());
			switch (type) {
			case Variant.BYTE:
			case Variant.SHORT:
			case Variant.INT:
				return new Variant(Variant.INT, Integer.valueOf(n.intValue()));
			case Variant.LONG:
				return new Variant(Variant.LONG, Long.valueOf(n.longValue()));
			case Variant.FLOAT:
				return new Variant(Variant.FLOAT, Float.valueOf(n.floatValue()));
			case Variant.DOUBLE:
				return new Variant(Variant.DOUBLE, Double.valueOf(n.doubleValue()));
			default:
				return new Variant(Variant.BIGDECIMAL, n);
			}
		}
		if (isDate()) {
			SimpleDateFormat sdf = new SimpleDateFormat(mask, locale);
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = sdf.parse(text.trim(), pos);
			if (d == null) {
				throw new java.text.ParseException(text, pos.getErrorIndex());
			}
			if (type == Variant.TIME) {
				return new Variant(Variant.TIME, new java.sql.Time(d.getTime()));
			}
			if (type == Variant.TIMESTAMP) {
				return new Variant(Variant.TIMESTAMP, new java.sql.Timestamp(d.getTime()));
			}
			return new Variant(Variant.DATE, new java.sql.Date(d.getTime()));
		}
		if (type == Variant.BOOLEAN) {
			return new Variant(Variant.BOOLEAN, Boolean.valueOf(text.trim()));
		}
		return new Variant(Variant.STRING, parseString(text));
	}

	private String[] sections() {
		return mask.split(";", -1);
	}

	/** Puts the characters of value into the places of the edit mask, literals between them */
	private String formatString(String value) {
		String[] s = sections();
		String pattern = s[0];
		char blank = s.length > 2 && s[2].length() > 0 ? s[2].charAt(0) : ' ';
		StringBuilder sb = new StringBuilder();
		int v = 0;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '\\' && i + 1 < pattern.length()) {
				c = pattern.charAt(++i);
				sb.append(c);
				if (v < value.length() && value.charAt(v) == c) {
					v++;
				}
			} else if (PLACES.indexOf(c) >= 0) {
				sb.append(v < value.length() ? value.charAt(v++) : blank);
			} else {
				sb.append(c);
				if (v < value.length() && value.charAt(v) == c) {
					v++;
				}
			}
		}
		return sb.toString();
	}

	/** Takes the characters in the places of the edit mask; keeps the literals when the mask says so */
	private String parseString(String text) {
		String[] s = sections();
		String pattern = s[0];
		boolean saveLiterals = s.length > 1 && s[1].trim().equals("1");
		char blank = s.length > 2 && s[2].length() > 0 ? s[2].charAt(0) : ' ';
		StringBuilder sb = new StringBuilder();
		int t = 0;
		for (int i = 0; i < pattern.length() && t < text.length(); i++) {
			char c = pattern.charAt(i);
			boolean literal = c == '\\' || PLACES.indexOf(c) < 0;
			if (c == '\\' && i + 1 < pattern.length()) {
				c = pattern.charAt(++i);
			}
			char x = text.charAt(t);
			if (literal) {
				if (x == c) {
					t++;
					if (saveLiterals) {
						sb.append(c);
					}
				}
			} else {
				t++;
				if (x != blank) {
					sb.append(x);
				}
			}
		}
		if (t < text.length()) {
			sb.append(text.substring(t));
		}
		return sb.toString();
	}
}
