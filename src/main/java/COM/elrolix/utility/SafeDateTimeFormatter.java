package COM.elrolix.utility;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/** A helper class for formatting and parsing dates.
 The default format is:
 E-dd-MMM-yyyy hh:mm:ss a
 */
public final class SafeDateTimeFormatter
{
	/** Use default time zone and locality */
	public SafeDateTimeFormatter(String datePattern)
	{
		// SimpleDateFormat throws IllegalArgumentException for an invalid pattern.
		dateFormat_ = new SimpleDateFormat(datePattern, Locale.getDefault());
		dateFormat_.setTimeZone(TimeZone.getDefault());
	}
	
	/** Use default time zone and locality */
	public SafeDateTimeFormatter()
	{
		dateFormat_ = new SimpleDateFormat(SAFE_DATETIME_FORMAT, Locale.getDefault());
		dateFormat_.setTimeZone(TimeZone.getDefault());
	}
	
	/** Creates a SafeDateTimeFormatter with the given time zone and locality */
	public SafeDateTimeFormatter(Locale locale, TimeZone timeZone)
	{
		dateFormat_ = new SimpleDateFormat(SAFE_DATETIME_FORMAT, locale);
		dateFormat_.setTimeZone(timeZone);
	}
	
	/** Creates a SafeDateTimeFormatter with the given time zone and locality */
	public SafeDateTimeFormatter(String datePattern, Locale locale, TimeZone timeZone)
	{
		dateFormat_ = new SimpleDateFormat(datePattern, locale);
		dateFormat_.setTimeZone(timeZone);
	}

	public String getDateTime(Date date)
	{
		return dateFormat_.format(date);
	}
	
	// Returns null if the string cannot be parsed
	public Date getDate(String dateTimeString)
	{
		// Returns null instead of throwing. Text after a successful match is ignored because the
		// end position is never checked.
		return dateFormat_.parse(dateTimeString, new ParsePosition(0));
	}
	
	public String getCurrentDateTime()
	{
		return dateFormat_.format(new Date());
	}
	
	/**
	 * field is a Calendar field constant. For example, Calendar.DAY_OF_MONTH with offset -1 gives
	 * this time yesterday.
	 */
	public String getOffsetCurrentDateTime(int field, int offset)
	{
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.add(field, offset);
		return dateFormat_.format(calendar.getTime());
	}
	
	/**
	 * Uses a 12-hour clock with an AM/PM marker. Day and month names follow the locale.
	 */
	public static final String SAFE_DATETIME_FORMAT = "E-dd-MMM-yyyy hh:mm:ss a";

	/**
	 * SimpleDateFormat is not synchronized, so an instance must not be used by several threads at
	 * once.
	 */
	private SimpleDateFormat dateFormat_;
}
