/*
 * Holds shared string constants: five keys for report settings and four values named after the
 * sign key.
 */
package cz.talretro.reports;

public final class ReportConstants {
	public static final String REPORT_NAME = "report-name";
	public static final String REPORT_LANG = "report-lang";
	public static final String REPORT_SIGN = "report-sign";
	public static final String REPORT_EXTENDED = "report-extended";
	public static final String REPORT_LINES = "report-lines";

	/**
	 * These four values are named for the REPORT_SIGN key, but nothing here checks that a setting
	 * uses one of them.
	 */
	public static final String REPORT_SIGN_TRUE = "true";
	public static final String REPORT_SIGN_SINGLE = "single";
	public static final String REPORT_SIGN_IF_POSSIBLE = "if-possible";
	public static final String REPORT_SIGN_FALSE = "false";

	private ReportConstants() {
		/* zabranuji vytvoreni instance constant class */
	}
}
