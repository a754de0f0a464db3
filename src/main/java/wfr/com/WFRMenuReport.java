/*
 * A leaf menu entry for a report. It registers itself with its system on construction and builds
 * its link once. It loads its WFRReport lazily through WFRReportFactory, and reload clears the
 * report so it is loaded again.
 */
package wfr.com;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.util.Functions;

public class WFRMenuReport extends WFRMenu
{

	private String link = "";

	private WFRReport report;

	public void reload()
	{
		this.report = null;
	}

	public String jsLink()
	{
		return link;
	}

	public boolean isLoaded()
	{
		return report != null;
	}

	public void createSubMenus(DBConnection db, WFRSystem m) throws Exception
	{

	}

	private int reportCode = -1;

	public int getDBCode()
	{
		return reportCode;
	}

	public WFRMenuReport(WFRSystem m, int code, int reportCode, String name) throws Exception
	{
		super(m);

		this.description = name;
		this.code = String.valueOf(code);
		this.reportCode = reportCode;
		// The name passes through stringToJs twice before it is placed in the link.
		this.link = a.a("") + m.getCode() + a.a("") + reportCode + a.a("") + Functions.stringToJs(Functions.stringToJs(name)) + a.a("");

		m.addReport(this);
	}
	
	public WFRAccessPermission getPermission(WFRAccessUser _user, WFRAccess _access) throws Exception
	{
		// Unlike WFRMenuMakerReport, permission here is keyed by the menu code, not the report
		// code.
		return _access.getMenuPermission(_user, code);
	}

	public WFRReport getReport(DBConnection db) throws Exception
	{
		if (report == null)
			synchronized (this)
			{
				if (report == null)
					report = WFRReportFactory.getInstance(system, String.valueOf(reportCode), db);
			}
		return report;
	}

}
