/*
 * A leaf menu entry that points to a form by its database code. The form is built lazily on the
 * first getForm and dropped by reload, and permission is checked against the form code rather than
 * the menu code.
 */
package wfr.com;

import unnamed.a;

import wfr.database.DBConnection;

public class WFRMenuMakerReport extends WFRMenu
{
	private String link = "";

	private int formCode = -1;

	private WFRForm form;

	public String jsLink()
	{
		return link;
	}

	public void reload()
	{
		this.form = null;
	}

	public int getDBCode()
	{
		return formCode;
	}

	public WFRForm getForm(DBConnection db) throws Exception
	{
		if (form == null)
			synchronized (this)
			{
				if (form == null)
				{
					form = new WFRDBForm(system, db, formCode);
				}
			}

		return form;
	}

	public WFRMenuMakerReport(WFRSystem m, int code, int formCode, String name) throws Exception
	{
		super(m);
		this.description = name;
		this.code = String.valueOf(code);
		this.formCode = formCode;
		// The link concatenates the system code, the form code and the name between fixed pieces,
		// and jsLink returns it unchanged.
		link = a.a("") + m.getCode() + a.a("") + formCode + a.a("") + name + a.a("");

		m.addForm(form);
	}
	
	public WFRAccessPermission getPermission(WFRAccessUser _user, WFRAccess _access) throws Exception
	{
		return _access.getReportPermission(_user, String.valueOf(formCode));
	}

	public void createSubMenus(DBConnection db, WFRSystem m) throws Exception
	{
	}
}
