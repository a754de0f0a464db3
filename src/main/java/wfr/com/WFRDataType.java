/*
 * Describes one column's data type: the JDBC type code, precision, scale, display size and a set
 * of masks. It converts values between the text shown or typed by users and the Java and JDBC
 * objects written to the database, including writes into an updatable ResultSet. setSQLType, or
 * the column-type constructor, derives varType, maskType, webMask and size from the SQL type and
 * the presentation mask. The parse, format and update methods branch on those derived fields, so
 * one of those two must run first. Date patterns, locale, separators, the driver name and advanced
 * properties all come from the shared WFRSystem held in sys.
 */
package wfr.com;

import com.borland.dx.dataset.Variant;
import com.borland.dx.text.VariantFormatStr;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sql.TIMESTAMP;

import unnamed.a;

import wfr.exceptions.ExceptionMessage;
import wfr.exceptions.WFRException;
import wfr.sys.Criteria;
import wfr.sys.Data;
import wfr.sys.WFRData;
import wfr.util.Functions;
import wfr.util.Logger;

/**
 * Cloneable and Serializable. A clone through cloneObj shares the same sys, mask strings and other
 * references as the original.
 */
public class WFRDataType implements Cloneable, Serializable {

	public boolean isDate() {
		return isSQLDate(sqlType);
	}

	/**
	 * Object.clone makes a shallow copy, so both instances keep pointing at the same WFRSystem.
	 */
	public WFRDataType cloneObj() throws CloneNotSupportedException {
		return (WFRDataType) clone();
	}

	/**
	 * Writes a text value into the current row of an updatable ResultSet. The branch order is
	 * date, then a time kept in a TIMESTAMP column, then timestamp, integer, double, then binary
	 * and boolean (both detected from the result set), and finally plain string. Because isDate is
	 * tested first, a type that is both a date and a time is written with updateDate.
	 */
	public void updateResultSet(String alias, String value, ResultSet rs)
			throws Exception {

		// A column whose current value is a Criteria.AutoincValue is left untouched, so a
		// generated key is never overwritten here.
		if (!(rs.getObject(alias) instanceof Criteria.AutoincValue)) {
			if (value == null || value.trim().length() <= 0
					|| value.compareTo("") == 0) {
				rs.updateNull(alias);
			} else {
				// The value is non-blank at this point. A value wrapped in single quotes, such as
				// 'abc', is stored as abc.
				if (value.charAt(0) == '\''
						&& value.charAt(value.length() - 1) == '\'') {
					value = value.substring(1, value.length() - 1);
				}
				if (isDate()) {
					Date date = null;
					// Functions.toDate returns null when the text does not fit the pattern, and
					// the next lines turn that null into a WFRException.
					date = Functions.toDate(value, getDatePattern());
					if (date == null) {
						throw new WFRException(
								ExceptionMessage.ERROR_INVALID_DATE_FORMAT,
								value);
					}
					rs.updateDate(alias, new java.sql.Date(date.getTime()));
				} else if (isTime() && sqlType == Types.TIMESTAMP) {
					String dateTimePattern = null;
					// Longer text such as 00:00:00 uses the seconds pattern. Five characters or
					// fewer, such as 00:00, use the minute pattern. Both patterns are date plus
					// time, built by getDateTimePattern(int).
					if (value.length() > 5) {
						dateTimePattern = getDateTimePattern();
					} else {
						dateTimePattern = getDateTimePattern(Calendar.MINUTE);
					}
					SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);
					Date date;
					try {
						date = sdf.parse(value);
						rs.updateTimestamp(alias, new Timestamp(date.getTime()));
					} catch (ParseException e) {
						// The parse failure is logged, then reported as a WFRException carrying
						// the hour-format message and the bad value.
						logger.error("", sys.getCode(), e);
						throw new WFRException(
								ExceptionMessage.ERROR_INVALID_HOUR_FORMAT,
								value);
					}
				} else if (isTimestamp()) {
					String dateTimePattern = null;
					if (isFullTimestampFormat()) {
						dateTimePattern = getDateTimePattern(Calendar.MILLISECOND);
					} else {
						dateTimePattern = getDateTimePattern();
					}
					Date date = Functions.toDate(value, dateTimePattern);
					if (date == null) {
						throw new WFRException(
								ExceptionMessage.ERROR_INVALID_DATE_FORMAT,
								value);
					}
					rs.updateTimestamp(alias, new Timestamp(date.getTime()));
				} else if (isInteger()) {
					// toNumber keeps only numeric characters. longValue then drops any fraction,
					// so 12.9 is stored as 12.
					rs.updateLong(alias, toNumber(value).longValue());
				} else if (isDouble()) {
					rs.updateBigDecimal(alias, toNumber(value));
				} else if (WFRData.isBinary(rs, alias)) {
					// String.getBytes uses the platform default charset.
					rs.updateBytes(alias, value.getBytes());
				} else if (WFRData.isBoolean(rs, alias)) {
					rs.updateBoolean(alias, Functions.stringToBoolean(value));
				} else {
					rs.updateString(alias, value);
				}
			}
		}
	}

	/**
	 * Stores group 1 of the first match of REGULAR_EXPRESSION_PATTERN. With no match, the previous
	 * regularExpression is kept. A null mask throws NullPointerException from Pattern.matcher.
	 */
	public void setRegularExpression(String mask) {

		Matcher m = null;
		if ((m = REGULAR_EXPRESSION_PATTERN.matcher(mask)).find()) {
			regularExpression = m.group(1);
		}
	}

	public boolean isDateMask() {
		return dateMask;
	}

	/**
	 * Removes every match of a fixed regular expression from the value. getUpdateObjectValue uses
	 * it for masks that contain a certain marker.
	 */
	private String extractNonDigitMask(String value) {
		return value.replaceAll(a.a(""), "");
	}

	public String getDateTimePattern() {
		return getDateTimePattern(Calendar.SECOND);
	}

	/**
	 * A column counts as time either through the JDBC type or through the type descriptor, so a
	 * TIMESTAMP column can also count as time. Several methods handle that case separately with a
	 * sqlType == Types.TIMESTAMP test.
	 */
	public boolean isTime() {
		return sqlType == Types.TIME || type.startsWith("");
	}

	public int getCode() {
		return code;
	}

	public String getDatePattern() {
		return sys.getResources().getDatePattern();
	}

	/**
	 * A backslash marks an escaped literal in string masks, as maskFixedSize and extractStringMask
	 * show. A mask without one is treated as a number mask.
	 */
	private boolean isNumberMask(String mask) {
		return mask.indexOf('\\') == -1;
	}

	/**
	 * Strips several substrings from the mask, finds the last decimal-separator marker, and builds
	 * the result from a prefix plus one repetition per character after that marker. If two
	 * characters follow the last marker in the cleaned mask, the repeat count is 2.
	 * convertToJsMask repeats this same logic in its number branch.
	 */
	public static String convertNumberMask(String mask) {

		String mask2 = mask;
		mask2 = mask2.replaceAll(a.a(""), "");
		mask2 = mask2.replaceAll(a.a(""), "");
		mask2 = mask2.replaceAll(a.a(""), "");
		mask2 = mask2.replaceAll(a.a(""), "");
		mask2 = mask2.trim();
		// lastIndexOf means only the characters after the final separator count as decimals.
		int indexOfDecimalSeparator = mask2.lastIndexOf(a.a(""));
		String realMask = a.a("");
		// This test checks the original mask, not the cleaned mask2.
		if (mask.indexOf(a.a("")) == -1) {
			realMask = "";
		}
		if (indexOfDecimalSeparator != -1) {
			realMask += a.a("");

			realMask += repeat(
					"",
					mask2.substring(indexOfDecimalSeparator + 1,
							mask2.length()).length());
		}
		return realMask;
	}

	/**
	 * Object counterpart of updateResultSet. Data wrappers are unwrapped first, and autoincrement
	 * columns are skipped the same way.
	 */
	public void updateObjectResultSet(String alias, Object value, ResultSet rs)
			throws Exception {

		value = Data.getObject(value);
		if (!(rs.getObject(alias) instanceof Criteria.AutoincValue)) {
			if (value == null) {
				rs.updateNull(alias);
			} else if (value instanceof String) {
				if (((String) value).length() <= 0
						|| ((String) value).equals("")) {
					rs.updateNull(alias);
				} else {
					rs.updateString(alias, (String) value);
				}
			} else if (value instanceof Date) {
				// Timestamp and Time subclass java.util.Date, so they also take this branch and
				// are written with updateDate.
				rs.updateDate(alias,
						new java.sql.Date(((Date) value).getTime()));
			} else {
				rs.updateObject(alias, value);
			}
		}
	}

	public int getIntegerSize() {
		return iSize;
	}

	/**
	 * Keeps digits, E, minus and the locale decimal separator, turning that separator into '.'.
	 * Any character preceded by a backslash is skipped. With ',' as separator, 1.234,56 becomes
	 * 1234.56. If the value contains the marker tested below, the digits are read as hundredths.
	 */
	private String extractNumberMask(String value) {

		String digits = "";
		boolean hasDecimal = value.indexOf(a.a("")) != -1;
		char[] chars = toCharArray(value);
		for (int i = 0, j = 0; i < chars.length; i++, j = i) {
			char c = chars[i];
			// The first character gets a space as its predecessor, so it is never treated as
			// escaped.
			char pc = (j) > 0 ? chars[i - 1] : (char) 32;
			boolean decimal = c == getDecimalSeparator();
			if ((Character.isDigit(c) || decimal || c == 'E' || c == '-')
					&& pc != '\\') {
				if (decimal) {
					digits += '.';
				} else {
					digits += c;
				}
			}
		}
		if (hasDecimal) {
			// isDouble(varType) also accepts BIGDECIMAL, LONG and similar types when dSize is
			// positive. For example, 12345 becomes 123.45.
			if (isDouble(varType)) {
				double d = Double.parseDouble(digits);
				d /= 100d;
				digits = String.valueOf(d);
			} else if (isInteger(varType)) {
				double d = Long.parseLong(digits);
				d /= 100d;
				long r = Math.round(d);
				digits = String.valueOf(Math.round(r));
			}
		}
		return digits;
	}

	/**
	 * Returns a label chosen in the order date, time, integer, double, other. A type matching more
	 * than one test gets the first label.
	 */
	public String getTypeName() {

		if (isDate()) {
			return a.a("");
		} else if (isTime()) {
			return a.a("");
		} else if (isInteger()) {
			return a.a("");
		} else if (isDouble()) {
			return "";
		} else
			return a.a("");
	}

	/**
	 * Null or blank input gives null. Any other input goes through getObject.
	 */
	public Object getMaskedObject(String converted, boolean fill)
			throws Exception {

		Object obj = null;
		if (converted != null && converted.trim().length() > 0) {
			obj = getObject(converted, fill);
		}
		return obj;
	}

	/**
	 * Upper-cases and trims the mask, then applies a fixed chain of replacements. Each replacement
	 * sees the output of the one before it, so reordering them changes the result.
	 */
	public static String convertDateMask(String mask) {

		mask = mask.toUpperCase().trim();
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll("", "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll("", "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll("", "");
		mask = mask.replaceAll(a.a(""), "");
		return mask.trim();
	}

	/**
	 * Copies the characters one by one into a new array, with the same result as
	 * String.toCharArray.
	 */
	private char[] toCharArray(String value) {

		char[] chars = new char[value.length()];
		for (int i = 0, j = 0; i < value.length(); i++, j = i) {
			chars[j] = value.charAt(j);
		}
		return chars;
	}

	/**
	 * The answer depends on the dSize and iSize fields, so it can change once setSQLType stores
	 * the precision and scale.
	 */
	public boolean isSQLDouble(int type) {
		return Functions.isSQLDouble(type, dSize, iSize);
	}

	/**
	 * Turns cleaned text into a typed object. Time columns stored as VARCHAR or CHAR skip the date
	 * branch and stay strings.
	 */
	private Object getObject(String converted, boolean fillBlanks)
			throws Exception {

		Object obj = null;
		if (converted == null || converted.trim().length() <= 0) {
			obj = null;
		} else if (isDate()
				|| (isTime() && sqlType != Types.VARCHAR && sqlType != Types.CHAR)) {
			String dateTimePattern = getDateTimePattern();
			// When a full-timestamp pattern is not in use, the pattern precision follows the text
			// length. For example, 0000/00/00 00:00 has 16 characters, so the minute pattern is
			// used. Text of 9 characters or fewer keeps the seconds pattern.
			if (isTimestamp() && isFullTimestampFormat()) {
				dateTimePattern = getDateTimePattern(Calendar.MILLISECOND);
			} else {
				if (converted.length() > 18) {// 0000/00/00 00:00:00
					dateTimePattern = getDateTimePattern();
				} else if (converted.length() > 15) {// 0000/00/00 00:00
					dateTimePattern = getDateTimePattern(Calendar.MINUTE);
				} else if (converted.length() > 12) {// 0000/00/00 00
					dateTimePattern = getDateTimePattern(Calendar.HOUR_OF_DAY);
				} else if (converted.length() > 9) {// 0000/00/00
					dateTimePattern = getDatePattern();
				}
			}
			Date date = Functions.toDate(converted, dateTimePattern);
			if (date == null) {
				throw new WFRException(isTime() ? ExceptionMessage.ERROR_INVALID_HOUR_FORMAT
						: ExceptionMessage.ERROR_INVALID_DATE_FORMAT, converted);
			}
			// isTime is tested first, so a TIMESTAMP column that counts as time yields a
			// java.sql.Time here.
			if (isTime()) {
				obj = new Time(date.getTime());
			} else if (isTimestamp()) {
				obj = new Timestamp(date.getTime());
			} else {
				obj = new java.sql.Date(date.getTime());
			}
		} else if (isDouble()) {
			obj = toNumber(converted);
		} else if (isInteger()) {
			obj = Long.valueOf(toNumber(converted).longValue());
		} else if (isBoolean()) {
			obj = Functions.stringToBoolean(converted);
		} else if (fillBlanks && (sqlType == Types.CHAR)) {
			int difference = iSize - converted.length();
			converted = converted + repeat(a.a(""), difference);
			obj = converted;
		} else {
			obj = converted;
		}
		return obj;
	}

	public String getRegularExpression() {
		return regularExpression;
	}

	/**
	 * Wraps a value in a Borland Variant chosen by its runtime class. Timestamp and Time must be
	 * tested before Date because they subclass it. The Oracle TIMESTAMP conversion can throw
	 * SQLException.
	 */
	private Variant getVariant(Object value) throws SQLException {

		Variant variant = new Variant();

		if (value instanceof Timestamp) {
			variant.setTimestamp((Timestamp) value);
		} else if (value instanceof TIMESTAMP) {
			variant.setTimestamp(((TIMESTAMP) value).timestampValue());
		} else if (value instanceof Time) {
			variant.setTime((Time) value);
		} else if (value instanceof Date) {
			variant.setDate(((Date) value).getTime());
		} else if (value instanceof Double) {
			variant.setDouble((Double) value);
		} else if (value instanceof Float) {
			// For one particular driver name, the Float goes through its decimal text, so 0.1f
			// becomes the double 0.1 instead of the widened 0.10000000149.
			if (sys.db.getDriverName().equals("")) {
				variant.setDouble(Double.valueOf(((Float) value).toString()));
			} else {
				variant.setFloat((Float) value);
			}
		} else if (value instanceof Long) {
			variant.setLong((Long) value);
		} else if (value instanceof Integer) {
			variant.setInt((Integer) value);
		} else if (value instanceof BigDecimal) {
			variant.setBigDecimal((BigDecimal) value);
		} else if (value instanceof Boolean) {
			variant.setBoolean((Boolean) value);
		} else {
			// Any other class is stored by toString. null stays a null string.
			variant.setString(value != null ? value.toString() : null);
		}
		return variant;
	}

	/**
	 * Keeps only digits, '.', E and '-'. A comma is dropped, so 1,234.5 becomes 1234.5 and 12,5
	 * becomes 125. BigDecimal throws NumberFormatException for leftovers such as 1-2.
	 */
	private BigDecimal toNumber(String converted) {
		String digits = "";
		for (int i = 0, j = 0; i < converted.length(); i++, j = i) {
			char c = converted.charAt(j);
			if (Character.isDigit(c) || c == '.' || c == 'E' || c == '-') {
				digits += c;
			}
		}
		if (digits.trim().length() == 0) {
			digits = "";
		}
		return new BigDecimal(digits);
	}

	/**
	 * Maps a Calendar field to a time pattern precision. HOUR and HOUR_OF_DAY share one pattern.
	 * Every other field, SECOND included, falls to the default.
	 */
	public String getTimePattern(int type) {

		String result = null;
		switch (type) {
		case Calendar.HOUR:
		case Calendar.HOUR_OF_DAY:
			result = a.a("");
			break;
		case Calendar.MINUTE:
			result = a.a("");
			break;
		case Calendar.MILLISECOND:
			result = a.a("");
			break;
		default:
			result = a.a("");
			break;
		}
		return result;
	}

	public char getDecimalSeparator() {
		return sys.getResources().getDecimalSymbols().getDecimalSeparator();
	}

	/**
	 * Central setup. The steps run in this order: normalize the Oracle type, store the sizes,
	 * reset maskType, derive presentationMask from the type, then pick varType, webMask and
	 * maskType for each type family, and finally adjust size. getPresentationMask and every is*
	 * test read sqlType, dSize and iSize, so those must be set before them.
	 */
	public void setSQLType(int type, int dSize, int iSize, int size,
			WFRSystem sys) throws Exception {

		adjustOracleTimestamp(type);
		this.dSize = dSize;
		this.iSize = iSize;
		this.size = size;
		// This reset matters when setFormatMask calls setSQLType again, so an earlier MASK_NUMBER
		// or MASK_DATE does not carry over.
		maskType = MASK_STRING;
		presentationMask = getPresentationMask();
		setRegularExpression(presentationMask);
		if (isInteger()) {
			varType = Variant.LONG;
		} else if (isDouble()) {
			varType = Variant.BIGDECIMAL;
			// A double column with zero or negative scale is given 9 decimals.
			if (this.dSize <= 0) {
				this.dSize = 9;
			}
		}
		// Time is tested before timestamp, so a TIMESTAMP column that counts as time gets varType
		// TIME.
		if (isTime()) {
			varType = Variant.TIME;
			maskType = MASK_DATE;
			if (presentationMask != null && presentationMask.trim().length() > 0) {
				presentationMask = presentationMask.replaceAll(a.a(""), "");
				presentationMask = presentationMask.replaceAll(a.a(""), "");
				presentationMask = presentationMask.replaceAll(a.a(""), "");
				// A cleaned mask of up to 5 characters, such as 00:00, gets a different web mask
				// from longer ones.
				if (presentationMask.length() <= 5) {
					webMask = "";
				} else {
					webMask = "";
				}
			}
		} else if (isTimestamp()) {
			if (presentationMask == null || presentationMask.trim().length() == 0) {
				webMask = "";
			} else {
				presentationMask = presentationMask.replaceAll(a.a(""), "");
				presentationMask = presentationMask.replaceAll(a.a(""), "");
				presentationMask = presentationMask.replaceAll(a.a(""), "");
				if (presentationMask.length() > 18) {// 0000/00/00 00:00:00
					webMask = "";
				} else if (presentationMask.length() > 15) {// 0000/00/00
															// 00:00
					webMask = "";
				} else if (presentationMask.length() > 12) {// 0000/00/00 00
					webMask = "";
				} else if (presentationMask.length() > 9) {// 0000/00/00
					webMask = "";
				}
			}
			if (webMask == null || webMask.trim().length() == 0) {
				webMask = "";
			}
			varType = Variant.TIMESTAMP;
			maskType = MASK_DATE;
		} else if (isDate()) {
			dateMask = true;
			varType = Variant.DATE;
			maskType = MASK_DATE;
			webMask = "";
		} else if (isBoolean()) {
			varType = Variant.BOOLEAN;
		} else if (isNumeric() && isNumberMask(presentationMask)) {
			char c = '#';
			if (presentationMask.length() > 0) {
				// A positive decimal count taken from the mask overrides dSize and switches the
				// pad character from '#' to '0'. Two characters after the separator give dSize 2
				// and a web mask ending in 00.
				int d = decimal(presentationMask);
				if (d > 0) {
					this.dSize = d;
					c = '0';
				}
			}
			if (isDouble()) {
				webMask = (presentationMask.indexOf(a.a("")) > 0 ? a.a("") : a.a(""))
						+ repeat("" + c, this.dSize);
			} else if (isSQLInteger(sqlType)) {
				webMask = "";
			}
			// For masks starting with a certain marker, the raw mask becomes the web mask. The
			// presentation mask is rebuilt with reps repetitions: 2 by default, or the number left
			// after the marker is removed, for example 3.
			if (presentationMask.startsWith(a.a(""))) {
				webMask = presentationMask;
				int reps = 2;
				if (Functions.isNumeric(presentationMask.replace(a.a(""), ""))) {
					reps = Integer.parseInt(presentationMask.replace(a.a(""), ""));
				}
				presentationMask = a.a("") + repeat("", reps);
			}
			if (presentationMask.length() == 0) {
				if (isSQLDouble(sqlType)) {
					presentationMask = a.a("") + repeat("", this.dSize);
				}
				if (isSQLInteger(sqlType)) {
					presentationMask = "";
				}
			}
			maskType = MASK_NUMBER;
			// Number masks have no fixed display size, so size is set to -1.
			this.size = -1;
		} else {
			// An existing webMask is kept. setFormatMask clears it first so the string mask gets
			// rebuilt.
			if (webMask.length() == 0) {
				if (presentationMask != null && presentationMask.equalsIgnoreCase("")) {
					webMask = "";
				} else {
					webMask = convertToJsMask(presentationMask);
				}
			}
		}
		// For non-number, non-date masks that contain a certain marker, the mask's literal
		// characters are added to size. Numeric columns instead take the length of the cleaned
		// mask.
		if (maskType != MASK_NUMBER && !isDate()) {
			if (presentationMask != null
					&& presentationMask.length() > 0
					&& presentationMask.indexOf(a.a("")) != -1) {
				this.size += maskFixedSize(presentationMask);
				if (isNumeric()) {
					this.size = presentationMask.replaceAll(a.a(""), "")
							.replaceAll(a.a(""), "").replaceAll(a.a(""), "").trim()
							.length();
				}
			}
		}
		// Date and time columns take their size from the web mask length.
		if (isTime() || isDate()) {
			this.size = webMask.length();
		}
	}

	/**
	 * Counts the literal characters of a mask. A character counts if it is neither a backslash nor
	 * in STRING_MASK_CHARS, or if it is a mask character directly preceded by a backslash.
	 */
	private int maskFixedSize(String mask) {
		int size = 0;
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		char[] chars = toCharArray(mask);
		for (int i = 0, j = 0; i < mask.length(); i++, j = i) {
			char c = chars[j];
			if (STRING_MASK_CHARS.indexOf(c) != -1) {
				if (i > 0 && mask.charAt(i - 1) == '\\') {
					size++;
				}
			} else if (c != '\\') {
				size++;
			}
		}
		return size;
	}

	/**
	 * Pads the fractional digits to three through completeMilliseconds, then parses with the
	 * millisecond pattern. Blank input gives null.
	 */
	private Timestamp getFullTimestamp(String time) {

		Timestamp timestamp = null;
		time = completeMilliseconds(time);
		if (time != null && time.length() > 0) {
			timestamp = new Timestamp(Functions.toDate(time,
					getDateTimePattern(Calendar.MILLISECOND)).getTime());
		}
		return timestamp;
	}

	/**
	 * Reads type, scale, precision and display size from result set metadata, then runs the main
	 * setSQLType. A failure reading precision is logged and iSize keeps its previous value.
	 * Failures on the other metadata calls propagate.
	 */
	public void setSQLType(int column, ResultSet rs, WFRSystem sys)
			throws Exception {
		sqlType = rs.getMetaData().getColumnType(column);
		dSize = rs.getMetaData().getScale(column);
		try {
			iSize = rs.getMetaData().getPrecision(column);
		} catch (Exception e) {
			logger.error(e);
		}
		size = rs.getMetaData().getColumnDisplaySize(column);
		setSQLType(sqlType, dSize, iSize, size, sys);
	}

	/**
	 * Stores the descriptor and masks only. sqlType stays Types.OTHER until setSQLType runs. The
	 * default mask replaces the explicit one only when the explicit mask is blank, the default is
	 * non-blank, and the default does not match a fixed pattern.
	 */
	public WFRDataType(int code, String type, String defaultPresentationMask,
			String presentationMask, WFRSystem sys) {
		maskType = MASK_STRING;
		this.sys = sys;
		this.code = code;
		this.type = type;
		this.presentationMask = presentationMask;
		if (defaultPresentationMask == null) {
			defaultPresentationMask = "";
		}
		if ((this.presentationMask == null || this.presentationMask.trim()
				.length() == 0)
				&& defaultPresentationMask.trim().length() != 0
				&& !defaultPresentationMask.matches(a.a(""))) {
			this.presentationMask = defaultPresentationMask;
		}
	}

	public int getMaskType() {
		return maskType;
	}

	public String getMaskedValue(Object _value, String _mask) {
		return getMasked(_value, _mask);
	}

	/**
	 * Date pattern, a fixed separator, then the time pattern at the requested precision.
	 */
	public String getDateTimePattern(int fieldDiff) {
		return getDatePattern() + a.a("") + getTimePattern(fieldDiff);
	}

	public String getMaskedValue(Object _value) {
		return getMasked(_value, presentationMask);
	}

	/**
	 * Applies the same replacement chain as the string branch of convertToJsMask. Both need to
	 * change together to stay consistent.
	 */
	public static String convertStringMask(String stringMask) {

		String mask = stringMask;
		mask = mask.replaceAll(a.a(""), a.a(""));
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll("", "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll(a.a(""), "");
		mask = mask.replaceAll("", a.a(""));
		mask = mask.replaceAll(a.a(""), a.a(""));
		mask = mask.replaceAll(a.a(""), a.a(""));

		return mask.trim();
	}

	private boolean isSQLTimestamp(int sqlType) {
		return Functions.isSQLTimestamp(sqlType);
	}

	public boolean isBoolean() {
		return isSQLBoolean(sqlType);
	}

	/**
	 * Replaces the presentation mask, clears webMask, and reruns setSQLType with the stored type
	 * and sizes so that the derived masks and size are recomputed.
	 */
	public void setFormatMask(String mask) throws Exception {

		this.presentationMask = mask;
		webMask = "";
		setSQLType(sqlType, dSize, iSize, size, sys);
	}

	private boolean isSQLBoolean(int type) {
		return Functions.isSQLBoolean(type);
	}

	/**
	 * Built from the descriptor alone, with code 0 and blank masks. sqlType stays Types.OTHER
	 * until setSQLType is called.
	 */
	public static WFRDataType getDataType(String descriptor, WFRSystem sys) {
		return new WFRDataType(0, descriptor, "", "", sys);
	}

	/**
	 * When MILLISECONDS_PATTERN matches, appends one pad per missing fraction digit up to three.
	 * One captured digit gives two appends. Null or empty input comes back blank.
	 */
	private String completeMilliseconds(String time) {
		if (time != null && time.length() != 0) {
			Matcher m;
			if ((m = MILLISECONDS_PATTERN.matcher(time)).find()) {
				int numCompletar = 3 - m.group(1).length();
				while (numCompletar-- > 0) {
					time = time + "";
				}
			}
			return time;
		} else {
			return "";
		}
	}

	/**
	 * Builds the result by concatenation. For times of zero or less the loop does not run.
	 */
	private static String repeat(String pad, int times) {
		String result = "";
		for (int i = 1; i <= times; i++) {
			result += pad;
		}
		return result;
	}

	public boolean isInteger() {
		return isSQLInteger(sqlType);
	}

	public String getWebMask() {
		return webMask;
	}

	public String getUpdateValue(String engineValue, boolean fromWeb,
			String mask2) {
		return getUpdateValue(engineValue, fromWeb, mask2, true);
	}

	public boolean isChar() {
		return Functions.isSQLChar(sqlType);
	}

	/**
	 * Builds a Timestamp on a fixed base day with hour, minute and optional seconds (0 when
	 * absent) taken from the regex groups. Milliseconds, and the whole time of day when the text
	 * does not match, come from the current clock.
	 */
	private Timestamp getTimestamp(String timeStr) {
		if (timeStr == null || timeStr.trim().length() == 0) {
			return null;
		} else {
			Calendar cal = Calendar.getInstance();
			cal.set(1980, 0, 1);
			Matcher m;
			m = Pattern.compile(a.a("")).matcher(timeStr);
			if (m.find()) {
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(1)));
				cal.set(Calendar.MINUTE, Integer.parseInt(m.group(2)));
				String sec = m.group(3);
				if (sec != null) {
					cal.set(Calendar.SECOND, Integer.parseInt(sec));
				} else {
					cal.set(Calendar.SECOND, 0);
				}
			}
			return new Timestamp(cal.getTimeInMillis());
		}
	}

	public String getFormatMask() {
		return presentationMask;
	}

	/**
	 * Gives a blank result for date types and for null or empty masks. The number branch mirrors
	 * convertNumberMask and the other branch mirrors convertStringMask.
	 */
	private String convertToJsMask(String mask) {

		String webMask = "";
		if (!isDate() && mask != null && mask.length() > 0) {
			webMask = mask;
			if (maskType == MASK_NUMBER) {
				webMask = webMask.replaceAll(a.a(""), "");
				webMask = webMask.replaceAll(a.a(""), "");
				webMask = webMask.replaceAll(a.a(""), "");
				webMask = webMask.replaceAll(a.a(""), "");
				webMask = webMask.trim();
				int indexOfDecimalSeparator = webMask.lastIndexOf(a.a(""));
				String realMask = a.a("");
				if (mask.indexOf(a.a("")) == -1) {
					realMask = "";
				}
				if (indexOfDecimalSeparator != -1) {
					realMask += a.a("");
					realMask += repeat(
							"",
							webMask.substring(indexOfDecimalSeparator + 1,
									webMask.length()).length());
				}
				webMask = realMask;
			} else {
				webMask = webMask.replaceAll(a.a(""), a.a(""));
				webMask = webMask.replaceAll(a.a(""), "");
				webMask = webMask.replaceAll(a.a(""), "");
				webMask = webMask.replaceAll(a.a(""), "");
				webMask = webMask.replaceAll(a.a(""), "");
				webMask = webMask.replaceAll(a.a(""), "");
				webMask = webMask.replaceAll("", "");
				webMask = webMask.replaceAll(a.a(""), "");
				webMask = webMask.replaceAll(a.a(""), "");
				webMask = webMask.replaceAll("", a.a(""));
				webMask = webMask.replaceAll(a.a(""), a.a(""));
				webMask = webMask.replaceAll(a.a(""), a.a(""));
				webMask = webMask.trim();
			}
		}
		return webMask;
	}

	public Object getUpdateObjectValue(String converted) throws Exception {
		return getUpdateObjectValue(converted, false);
	}

	public String getTimePattern() {
		return getTimePattern(Calendar.SECOND);
	}

	public boolean isFullTimestampFormat() {
		return fullTimestampFormat;
	}

	/**
	 * BIGDECIMAL is in this family too, so isDouble(int) depends on dSize to tell decimal values
	 * apart.
	 */
	private boolean isInteger(int varType) {

		if (varType != Variant.BIGDECIMAL && varType != Variant.BYTE
				&& varType != Variant.INT && varType != Variant.LONG
				&& varType != Variant.SHORT) {
			return false;
		}
		return true;
	}

	public int getSize() {
		return size;
	}

	private boolean isSQLInteger(int type) {
		return Functions.isSQLInteger(type, dSize, iSize);
	}

	/**
	 * Requires both the JDBC date test in Functions and the descriptor check on type.
	 */
	private boolean isSQLDate(int type) {
		return Functions.isSQLDate(type) && !this.type.startsWith("");
	}

	public Locale getLocale() {
		return sys.getResources().getLocale();
	}

	/**
	 * An explicit mask always wins. Otherwise the pattern is chosen from the value's length, using
	 * the same thresholds as getObject. A time of 5 characters or fewer gets the minute pattern.
	 */
	public String getPresentationMask(String value) {
		if (presentationMask != null && presentationMask.trim().length() > 0) {
			return presentationMask;
		}

		if (value == null || value.trim().length() == 0) {
			return getPresentationMask();
		}

		if (isTime()) {
			if (value.length() > 5) {
				return getTimePattern();
			} else {
				return getTimePattern(Calendar.MINUTE);
			}
		} else if (isTimestamp()) {
			if (isFullTimestampFormat()) {
				return getDateTimePattern(Calendar.MILLISECOND);
			}
			if (value.length() > 18) {// 0000/00/00 00:00:00
				return getDateTimePattern();
			} else if (value.length() > 15) {// 0000/00/00 00:00
				return getDateTimePattern(Calendar.MINUTE);
			} else if (value.length() > 12) {// 0000/00/00 00
				return getDateTimePattern(Calendar.HOUR_OF_DAY);
			} else if (value.length() > 9) {// 0000/00/00
				return getDatePattern();
			}
			return getDateTimePattern();
		} else if (isDate()) {
			return getDatePattern();
		}
		return "";
	}

	/**
	 * Converts submitted text to a Data wrapper holding the typed object and sqlType. A null
	 * result is wrapped too. Date values and non-TIMESTAMP times are parsed through the masks. A
	 * time in a TIMESTAMP column goes to getTimestamp. Everything else has its mask characters
	 * stripped first. extractMask is passed on as the CHAR padding flag.
	 */
	public Object getUpdateObjectValue(String value, boolean extractMask)
			throws Exception {

		Object obj = null;
		if (value == null || value.equals("")) {
			obj = null;
		} else if (isDate()
				|| (isTime() && sqlType != Types.TIMESTAMP)) {
			if (isTimestamp() && isFullTimestampFormat()) {
				obj = getFullTimestamp(value);
			} else {
				obj = getMaskedObject(value);
			}
		} else if (isBoolean()) {
			obj = Functions.stringToBoolean(value);
		} else if (isTime() && sqlType == Types.TIMESTAMP) {
			obj = getTimestamp(value);
		} else {
			String converted = value;
			if (maskType == MASK_NUMBER) {
				converted = extractNumberMask(value);
			} else {
				String mask;
				if ((mask = getPresentationMask(value)) != null
						&& mask.indexOf(a.a("")) != -1) {
					converted = extractNonDigitMask(value);
				} else if (mask != null && mask.indexOf(a.a("")) != -1) {
					converted = extractStringMask(mask, converted);
				}
			}
			obj = getMaskedObject(converted, extractMask);
		}
		return new Data(obj, sqlType);
	}

	/**
	 * Parses with VariantFormatStr, using varType for number masks and STRING otherwise, and
	 * unwraps a Variant result. The mask is read only when the converted text is non-empty.
	 */
	public Object extractMask(String mask, String converted) throws Exception {
		Object obj = null;
		if (converted != null && converted.length() > 0 && mask.length() > 0) {
			VariantFormatStr _mask = new VariantFormatStr(mask, isNumberMask(mask) ? varType
					: Variant.STRING, getLocale());
			obj = _mask.parse(converted);
		}
		if (obj instanceof Variant) {
			return ((Variant) obj).getAsObject();
		} else
			return obj;
	}

	public String getType() {
		return type;
	}

	public void setFullTimestampFormat(boolean fullTimestampFormat) {
		this.fullTimestampFormat = fullTimestampFormat;
	}

	/**
	 * Builds a type from a JDBC code alone, with code 99999. Oracle codes are normalized first
	 * because the switch reads sqlType, so -101 and -102 take the TIMESTAMP case. Other codes keep
	 * the string defaults.
	 */
	public WFRDataType(int columnType, WFRSystem sys) {

		this.sys = sys;
		adjustOracleTimestamp(columnType);
		code = 99999;
		maskType = MASK_STRING;
		switch (sqlType) {
		case Types.DATE:
			dateMask = true;
			presentationMask = sys.getResources().getDatePattern();
			webMask = "";
			varType = Variant.DATE;
			maskType = MASK_DATE;
			break;
		case Types.TIME:
			presentationMask = getTimePattern();
			webMask = "";
			varType = Variant.TIME;
			maskType = MASK_DATE;
			break;
		case Types.TIMESTAMP:
			presentationMask = sys.getResources().getDateTimePattern();
			webMask = "";
			varType = Variant.TIMESTAMP;
			maskType = MASK_DATE;
			break;
		}
	}

	public Object getMaskedObject(String converted) throws Exception {
		return getMaskedObject(converted, false);
	}

	/**
	 * Example: BIGDECIMAL with dSize 2 counts as double, but with dSize 0 it does not.
	 */
	private boolean isDouble(int varType) {

		if (varType != Variant.DOUBLE && varType != Variant.FLOAT
				&& (!isInteger(varType) || dSize <= 0)) {
			return false;
		}
		return true;
	}

	public String getUpdateValue(String _value, boolean fromWeb,
			boolean emptyAsNull) {
		return getUpdateValue(_value, fromWeb, presentationMask, emptyAsNull);
	}

	public boolean isTimestamp() {
		return isSQLTimestamp(sqlType);
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isDouble() {
		return isSQLDouble(sqlType);
	}

	/**
	 * Turns a displayed value into the text sent to the engine, and engineValue must not be null.
	 * Dates and non-TIMESTAMP times are reformatted through getMasked. A time in a TIMESTAMP
	 * column is placed on the base day and formatted with the date-time pattern. Numbers lose
	 * their mask. Strings lose their mask literals only when presentationMask contains a certain
	 * marker; mask2 is ignored there.
	 */
	public String getUpdateValue(String engineValue, boolean fromWeb,
			String mask2, boolean emptyAsNull) {

		String converted = engineValue;
		if (isDate() || (isTime() && sqlType != Types.TIMESTAMP)) {
			converted = getMasked(engineValue, mask2);
		} else if (isTime() && sqlType == Types.TIMESTAMP) {
			if (engineValue.length() > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat(getDateTimePattern());
				converted = sdf.format(getTimestamp(engineValue).getTime());
			}
		} else {
			if (maskType == MASK_NUMBER) {
				converted = extractNumberMask(engineValue);
			} else {
				if (presentationMask.length() > 0
						&& presentationMask.indexOf(a.a("")) != -1) {
					converted = extractStringMask(presentationMask,
							engineValue);
				}
			}
		}
		// Post-processing: blank text becomes a fixed result when emptyAsNull is set, booleans
		// become one of two fixed texts, and non-numeric values from the web get a replacement
		// applied and are wrapped with a fixed prefix and suffix.
		if (emptyAsNull && converted.trim().length() == 0) {
			converted = "";
		} else if (isBoolean()) {
			converted = Functions.stringToBoolean(converted) ? "" : "";
		} else if (!isNumeric() && fromWeb) {
			converted = a.a("")
					+ converted.replaceAll(a.a(""), a.a(""))
					+ a.a("");
		}
		return converted;
	}

	/**
	 * The Oracle time-zone timestamp codes -101 and -102 are stored as Types.TIMESTAMP. Any other
	 * code is stored unchanged. This must run before any type test.
	 */
	public void adjustOracleTimestamp(int type) {
		switch (type) {
		case -102: // TIMESTAMP WITH LOCAL TIME ZONE
		case -101: // TIMESTAMP WITH TIME ZONE
			sqlType = Types.TIMESTAMP;
			break;
		default:
			sqlType = type;
			break;
		}
	}

	/**
	 * Counts the characters after the first marker, after a few are removed, as long as no second
	 * marker follows. Three remaining characters give 3. A missing or repeated marker gives 0.
	 */
	private int decimal(String mask) {
		int decimals = 0;
		if (mask.indexOf(a.a("")) != -1) {
			mask = mask.substring(mask.indexOf(a.a("")) + 1);
			if (mask.indexOf(a.a("")) == -1) {
				mask = mask.replaceAll(a.a(""), "");
				mask = mask.replaceAll(a.a(""), "");
				mask = mask.replaceAll(a.a(""), "");
				decimals = mask.length();
			}
		}
		return decimals;
	}

	/**
	 * Formats a value for display. The mask is the given one, else the presentation mask, else a
	 * default for the type, in which case clientMaskApplied is set. A null value gives a blank
	 * result.
	 */
	public String getMasked(Object value, String optionalMask) {
		String masked = null;
		boolean clientMaskApplied = false;
		if (value != null) {
			String mask = optionalMask; // se debe respetar la mascara que
										// llega, sino siempre retornará la de
										// presentacion
			if (mask == null || mask.length() == 0) {
				String presentationMask = getPresentationMask();
				if (presentationMask.length() > 0) {
					mask = presentationMask;
				} else {
					clientMaskApplied = true;
					if (isDouble()) {
						mask = a.a("");
					} else if (isInteger()) {
						mask = "";
					} else if (isTime()) {
						mask = getTimePattern();
					} else if (isTimestamp()) {
						if (isFullTimestampFormat()) {
							mask = getDateTimePattern(Calendar.MILLISECOND);
						} else {
							mask = getDateTimePattern();
						}
					} else if (isDate()) {
						mask = getDatePattern();
					} else {
						mask = "";
					}
				}
			}
			if (isNumeric()) {
				// Any '%' becomes a space and only the ends are trimmed, so a '%' in the middle of
				// the mask remains as a space.
				mask = mask.replace('%', (char) 32)
						.trim();
			}
			if (mask != null && mask.equals(a.a(""))) {
				masked = value.toString().toUpperCase();
			} else if (mask != null && mask.equals(a.a(""))) {
				masked = value.toString().toLowerCase();
			} else if (mask != null && mask.indexOf(a.a("")) != -1) {
				// Groups digits by position: 2, then the rest. Beyond 6 digits the split is 2, 4,
				// rest, or 2, 5, rest when the first three digits appear in areas. For example,
				// 1234567890 with 123 not in areas splits into 12, 3456 and 7890.
				String digits = value.toString().replaceAll(a.a(""), "");
				String areas = a.a("");
				if (digits.length() > 0) {
					masked = a.a("") + digits;
					if (digits.length() > 1) {
						masked = a.a("") + digits.substring(0, 2) + a.a("")
								+ digits.substring(2, digits.length());
						if (digits.length() > 6
								&& areas.indexOf(digits.substring(0, 3)) == -1) {
							masked = a.a("") + digits.substring(0, 2) + a.a("")
									+ digits.substring(2, 6) + a.a("")
									+ digits.substring(6, digits.length());
						} else if (digits.length() > 6) {
							masked = a.a("") + digits.substring(0, 2) + a.a("")
									+ digits.substring(2, 7) + a.a("")
									+ digits.substring(7, digits.length());
						}
					}
				}
			} else {
				if (mask == null || mask.equals("")) {
					masked = value.toString();
				} else {
					int type = varType;
					// Time masks outside three accepted shapes are cleaned and resized by length:
					// above 7 the seconds pattern, above 4 minutes, above 2 hours, otherwise
					// seconds. String values are formatted as STRING instead.
					if (isTime() && !(mask.matches(a.a("")))
							&& !(mask.matches(a.a("")))
							&& !(mask.matches(a.a("")))) {
						mask = mask.replaceAll(a.a(""), "");
						mask = mask.replaceAll(a.a(""), "");
						mask = mask.replaceAll(a.a(""), "");
						if (!(value instanceof String)) {
							if (mask.length() > 7) {
								mask = getTimePattern();
							} else if (mask.length() > 4) {// 00:00
								mask = getTimePattern(Calendar.MINUTE);
							} else if (mask.length() > 2) {// 00
								mask = getTimePattern(Calendar.HOUR_OF_DAY);
							} else {
								mask = getTimePattern();
							}
						} else
							type = Variant.STRING;
					} else if (isDate() && !clientMaskApplied) {
						mask = mask.replaceAll(a.a(""), "");
						mask = mask.replaceAll(a.a(""), "");
						mask = mask.replaceAll(a.a(""), "");
						if (isTimestamp() && isFullTimestampFormat()) {
							mask = getDateTimePattern(Calendar.MILLISECOND);
						} else {
							if (mask.length() > 18) {// 0000/00/00 00:00:00
								mask = getDateTimePattern();
							} else if (mask.length() > 15) {// 0000/00/00 00:00
								mask = getDateTimePattern(Calendar.MINUTE);
							} else if (mask.length() > 12) {// 0000/00/00 00
								mask = getDateTimePattern(Calendar.HOUR);
							} else {
								mask = getDatePattern();
							}
						}
						if (value instanceof String) {
							value = Functions.toDate(value.toString(),
									sys.getResources());
						}
					} else {
						mask = mask.replaceAll(a.a(""), "");
						mask = mask.replaceAll(a.a(""), "");
					}
					VariantFormatStr _mask = new VariantFormatStr(mask, type, getLocale());
					try {
						masked = _mask.format(getVariant(value));
					} catch (SQLException e) {
						logger.error(e);
						masked = "";
					}
				}
			}
		}
		if (masked == null) {
			masked = "";
		}
		if (isDate()) {
			// Unless this advanced property is true, up to three leading fragments are removed
			// from the trimmed date text.
			boolean allow = Functions.stringToBoolean(sys.getAdvancedProperty(a.a("")));
			if (!allow) {
				masked = masked.trim().replaceFirst(a.a(""), "")
						.replaceFirst(a.a(""), "").replaceFirst(a.a(""), "");
			}
		}
		return masked;
	}

	public char getGroupingSeparator() {
		return sys.getResources().getDecimalSymbols().getGroupingSeparator();
	}

	public int getDecimalSize() {
		return dSize;
	}

	/**
	 * Collects the mask's literal characters, which are non-placeholder characters plus
	 * placeholders escaped by a backslash, with the backslashes themselves excluded. It then
	 * removes every one of those characters from the value through Functions.removeChars.
	 */
	public String extractStringMask(String strMask, String converted) {

		String test = "";
		char[] maskChars = toCharArray(strMask);
		for (int i = 0, j = 0; i < strMask.length(); i++, j = i) {
			char c = maskChars[j];
			if (STRING_MASK_CHARS.indexOf(c) != -1) {
				if (j > 0 && strMask.charAt(j - 1) == '\\') {
					test += c;
				}
			} else if (c != '\\') {
				test += c;
			}
		}
		converted = Functions.removeChars(converted, test);
		return converted;
	}

	public int getSQLType() {
		return sqlType;
	}

	/**
	 * Returns the explicit mask when it is non-blank. Otherwise it returns a default chosen in the
	 * order time, timestamp, date, and a blank mask for any other type.
	 */
	public String getPresentationMask() {
		if (presentationMask != null && presentationMask.trim().length() > 0) {
			return presentationMask;
		}
		if (isTime()) {
			return getTimePattern();
		} else if (isTimestamp()) {
			if (isFullTimestampFormat()) {
				return getDateTimePattern(Calendar.MILLISECOND);
			}
			return getDateTimePattern();
		} else if (isDate()) {
			return getDatePattern();
		}
		return "";
	}

	public boolean isNumeric() {
		return isSQLInteger(sqlType) || isSQLDouble(sqlType);
	}

	/**
	 * Types.OTHER until setSQLType or the column-type constructor stores a normalized code.
	 */
	private int sqlType = Types.OTHER;

	/**
	 * When true, timestamp parsing and formatting use the millisecond pattern.
	 */
	private boolean fullTimestampFormat;

	/**
	 * Borland Variant type chosen in setSQLType. It drives VariantFormatStr formatting and the
	 * scaling in extractNumberMask.
	 */
	private int varType = Variant.STRING;

	private boolean dateMask;
	private String type = "";
	private int code;
	private int iSize;
	/**
	 * Scale from the metadata. It can be replaced by the mask's decimal count or by the default of
	 * 9.
	 */
	private int dSize;

	private String regularExpression = "";

	/**
	 * Display size. setSQLType sets it to -1 for number masks, to the web mask length for date and
	 * time columns, or enlarges it by the mask literals.
	 */
	private int size;

	private String presentationMask = "";
	private String webMask = "";

	/**
	 * Placeholder characters for maskFixedSize and extractStringMask. Any other character except a
	 * backslash counts as a literal.
	 */
	final String STRING_MASK_CHARS = "";

	final String NUMBER_MASK_CHARS = "";

	private static Logger logger = Logger.getLogger(WFRDataType.class);

	private static final long serialVersionUID = 8082268599768005793L;

	public final static int MASK_DATE = 2;

	public final static int MASK_NUMBER = 1;

	public final static int MASK_STRING = 0;

	private int maskType = MASK_STRING;

	/**
	 * Group 1 holds the fractional digits that completeMilliseconds pads to three.
	 */
	private static final Pattern MILLISECONDS_PATTERN;

	private WFRSystem sys;

	static {
		MILLISECONDS_PATTERN = Pattern.compile(a.a(""));
	}

	/**
	 * setRegularExpression reads group 1 of this pattern's first match.
	 */
	public static final Pattern REGULAR_EXPRESSION_PATTERN = Pattern
			.compile(a.a(""));
}
