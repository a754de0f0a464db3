/*
 * A menu entry that carries an image and may open a form; it is built from a menu row, from
 * explicit strings, or from an existing form.
 */
package wfr.com;

import java.sql.ResultSet;

import unnamed.a;

import wfr.database.DBConnection;

public class WFRMenuItem extends WFRMenu
{

	protected WFRImage image;

	protected WFRForm form = null;

	protected DBConnection db;

	public WFRMenuItem(WFRSystem m)
	{
		super(m);
	}

	public WFRMenuItem(DBConnection db, ResultSet rs, WFRSystem m) throws Exception
	{
		this(m);
		this.db = db;
		this.code = rs.getString(a.a(""));

		String l_desc = rs.getString(a.a(""));

		if (l_desc == null)
			l_desc = "";

		this.description = l_desc.trim().replaceAll(a.a(""), "");

		image = new WFRImage(m, db, rs.getInt(a.a("")));

		// The form is loaded only when the form column is non-null and nonzero; JDBC getInt reads
		// SQL NULL as 0.
		if (rs.getString(a.a("")) != null && rs.getInt(a.a("")) != 0)
		{
			String l_wformCode = rs.getString(a.a(""));
			form = m.getForm(l_wformCode, db);
		}
	}
	
	public WFRAccessPermission getPermission(WFRAccessUser _user, WFRAccess _access) throws Exception
	{
		return _access.getMenuPermission(_user, code);
	}	

	public WFRImage getImage()
	{
		return image;
	}

	public WFRMenuItem(DBConnection db, String code, String description, String imageCode, String formCode, WFRSystem sys) throws Exception
	{
		super(sys);
		this.db = db;
		this.code = code;
		if (description == null)
			description = "";
		this.description = description.trim().replaceAll(a.a(""), "");

		// A null image code becomes 0; a non-numeric image or form code makes parseInt throw
		// NumberFormatException.
		image = new WFRImage(sys, db, imageCode != null ? Integer.parseInt(imageCode) : 0);

		if (formCode != null && Integer.parseInt(formCode) != 0)
			form = sys.getForm(formCode, db);
	}

	public void setForm(WFRForm form)
	{
		this.form = form;
	}

	public WFRForm getForm()
	{
		return form;
	}

	/**
	 * This constructor sets no connection and does not trim the description, unlike the other two.
	 */
	public WFRMenuItem(WFRSystem m, String _description, String _menuCode, WFRForm _form) throws Exception
	{
		super(m);
		code = _menuCode;
		description = _description.replaceAll(a.a(""), "");
		form = _form;
	}

}
