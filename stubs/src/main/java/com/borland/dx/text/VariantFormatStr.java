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
 * Numbers use a DecimalFormat pattern, dates and times a SimpleDateFormat pattern; a string mask (one with a
 * backslash, as WFRDataType.isNumberMask tells them apart) marks each literal with a backslash.
 */
public class VariantFormatStr {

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

	/** Puts the characters of value into the places of the mask; \x is the literal x, any other mask character a place */
	private String formatString(String value) {
		StringBuilder sb = new StringBuilder();
		int v = 0;
		for (int i = 0; i < mask.length() && v < value.length(); i++) {
			char c = mask.charAt(i);
			if (c == '\\' && i + 1 < mask.length()) {
				c = mask.charAt(++i);
				sb.append(c);
				if (value.charAt(v) == c) {
					v++;
				}
			} else {
				sb.append(value.charAt(v++));
			}
		}
		return sb.toString();
	}

	/** Takes the characters in the places of the mask, leaving out its literals */
	private String parseString(String text) {
		StringBuilder sb = new StringBuilder();
		int t = 0;
		for (int i = 0; i < mask.length() && t < text.length(); i++) {
			char c = mask.charAt(i);
			if (c == '\\' && i + 1 < mask.length()) {
				if (text.charAt(t) == mask.charAt(++i)) {
					t++;
				}
			} else {
				sb.append(text.charAt(t++));
			}
		}
		return sb.append(text.substring(t)).toString();
	}
}
