package cz.talretro.util;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

public final class WSCalendarUtil {

	private WSCalendarUtil() {
	}

	/**
	 * @param millis epoch milliseconds
	 */
	public static boolean isAfterNow(long millis) {
		return millis > System.currentTimeMillis();
	}

	/**
	 * xsd:dateTime with the time, xsd:date without it; null stays null.
	 */
	public static String formatToXml(Calendar calendar, boolean withTime) {
		if (calendar == null) {
			return null;
		}
		return withTime ? DatatypeConverter.printDateTime(calendar) : DatatypeConverter.printDate(calendar);
	}
}
