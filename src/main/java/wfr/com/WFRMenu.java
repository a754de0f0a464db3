/*
 * Builds trees of menu entries for a WFRSystem, either from an XML file in the folder of the
 * system's class or from database rows. The static loaders choose an entry type for each element
 * or row, then fill its children recursively: createMenuList does this for XML and createSubMenus
 * for the database. Each WFRMenu holds a code, a description and a live list of child menus. The
 * two report subclasses make createSubMenus do nothing, so recursion stops at them.
 */
package wfr.com;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import unnamed.a;

import wfr.database.DBConnection;
import wfr.util.Functions;
import wfr.util.Logger;

public class WFRMenu
{
	protected String code = "";
	protected String description = "";
	protected WFRSystem system;
	private static Logger logger = Logger.getLogger(WFRMenu.class);
	
	protected boolean accessmode;

	public boolean getAccessMode()
	{
		return accessmode;
	}

	public String getCode()
	{
		return code;
	}

	/**
	 * Live list handed out by getSubMenus; createMenuList fills it through that reference, so
	 * changes made to the returned list change this menu.
	 */
	protected ArrayList<WFRMenu> subMenus = new ArrayList<WFRMenu>();

	public String getDescription()
	{
		if (system != null)
			return Functions.translate(description, (String) null, system.getApplicationResources());
		else
			return description;
	}

	public boolean getManager()
	{
		return manager;
	}

	/**
	 * Base entries fall back to the access object's default permission; the item and report
	 * subclasses ask for a permission keyed by a code of their own.
	 */
	public WFRAccessPermission getPermission(WFRAccessUser _user, WFRAccess _access) throws Exception
	{
		return _access.getDefaultPermission();
	}

	public List<WFRMenu> getSubMenus()
	{
		return subMenus;
	}

	protected boolean manager = false;

	public WFRMenu()
	{

	}

	public WFRMenu(WFRSystem m, String _description, String _menuCode)
	{
		system = m;
		description = _description.replaceAll(a.a(""), "");

		code = _menuCode;
	}

	public WFRMenu(WFRSystem aSystem)
	{
		accessmode = false;
		system = aSystem;
	}

	/**
	 * Any parse failure, including a null value, yields 0: "12" gives 12, "x" gives 0.
	 */
	private static int getCode(String value)
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	private static WFRMenu getMenu(DBConnection db, ResultSet rs, WFRSystem m) throws Exception
	{
		// A null type column leaves the blank, which matches no case, so the row yields null and
		// callers skip it; an empty, non-null value would make charAt(0) throw
		// StringIndexOutOfBoundsException.
		char menuType = ' ';

		if (rs.getString(a.a("")) != null)
			menuType = rs.getString(a.a("")).charAt(0);

		switch (menuType)
		{
			case 'M':
				return new WFRMenuMakerReport(m, rs.getInt(a.a("")), rs.getInt(a.a("")), rs.getString(a.a("")));

			case 'R':
				return new WFRMenuReport(m, rs.getInt(a.a("")), rs.getInt(a.a("")), rs.getString(a.a("")));

			case 'F':
				return new WFRMenuItem(db, rs, m);

			case 'S':
				return new WFRMenuItem(db, rs, m);

			default:
				break;
		}
		return null;
	}

	public static List<WFRMenu> getListMenu(DBConnection db, WFRSystem m, String anArg) throws Exception
	{
		ArrayList<WFRMenu> l_menus = new ArrayList<WFRMenu>();
		SAXBuilder l_builder = null;
		Document l_doc = null;
		try
		{
			l_builder = new SAXBuilder();
			// The file is resolved against the folder of the system's runtime class; any failure
			// while reading, parsing or building is logged and the menus gathered so far are still
			// returned.
			l_doc = l_builder.build(new File(Functions.classFolder(m.getClass()) + a.a("")));
			List<Element> l_roots = l_doc.getRootElement().getChildren(a.a(""));
			createMenuList(db, m, l_roots, l_menus);
		}
		catch (Exception e)
		{
			logger.error("", m.getCode(), e);
		}
		l_menus.trimToSize();
		return l_menus;
	}

	private static void createMenuList(DBConnection db, WFRSystem m, List<Element> l_roots, List<WFRMenu> _list) throws Exception
	{
		for (Iterator<Element> l_i = l_roots.iterator(); l_i.hasNext();)
		{
			Element nextElement = l_i.next();

			WFRMenu l_menu = null;

			// An element becomes a separator when its attribute equals the literal; otherwise it
			// becomes an item with a form, a report or a plain item, depending on which child
			// element is present.
			if ("".equals(nextElement.getAttributeValue(a.a(""))))
				l_menu = new WFRMenuSeparator();
			else
			{
				if (nextElement.getChild(a.a("")) != null)
				{
					// The code goes through getCode here, so a non-numeric attribute becomes "0",
					// whereas the plain-item branch below keeps the raw attribute.
					l_menu = new WFRMenuItem(db, String.valueOf(getCode(nextElement.getAttributeValue(a.a("")))), nextElement.getChild("").getValue(), null,
							nextElement.getChild(a.a("")).getValue(), m);
				}
				else if (nextElement.getChild(a.a("")) != null)
				{
					l_menu = new WFRMenuReport(m, getCode(nextElement.getAttributeValue(a.a(""))), Integer.parseInt(nextElement.getChild(a.a("")).getValue()),
							nextElement.getChild("").getValue());
				}
				else
				{
					l_menu = new WFRMenuItem(db, nextElement.getAttributeValue(a.a("")), nextElement.getChild("").getValue(), null, null, m);
				}
			}

			_list.add(l_menu);

			createMenuList(db, m, nextElement.getChildren(a.a("")), l_menu.getSubMenus());
		}
	}

	public static List<WFRMenu> getListMenu(DBConnection db, WFRSystem aSystem) throws Exception
	{
		ResultSet rs = null;
		ArrayList<WFRMenu> menu = new ArrayList<WFRMenu>();
		WFRMenu m = null;

		// Unlike the XML loader, failures here propagate to the caller; the result set is still
		// closed in the finally block.
		try
		{
			rs = db.getResultSetParameterized(a.a(""), aSystem.getRealCode());

			while (rs.next())
			{

				// separators are not shown at the top level
				if (rs.getString(a.a("")) != null && rs.getString(a.a("")).compareToIgnoreCase("") == 0)
					continue;

				m = getMenu(db, rs, aSystem);
				if (m == null)
					continue;
				else
					m.createSubMenus(db, aSystem);

				menu.add(m);
			}
			menu.trimToSize();
		}
		finally
		{
			DBConnection.close(rs);
		}
		return menu;
	}

	public void clear()
	{
		subMenus.clear();
	}

	public void setManager(boolean b)
	{
		manager = b;
	}

	public void setAccessMode(boolean accessModeEnabled)
	{
		accessmode = accessModeEnabled;
	}

	public WFRMenu addSubMenu(WFRMenu sub)
	{
		subMenus.add(sub);
		return this;
	}

	public void createSubMenus(DBConnection db, WFRSystem m) throws Exception
	{
		WFRMenu child;
		ResultSet rs = null;
		String mtypeStr = "";
		try
		{
			// The menu's code is concatenated into the query text; each nested call opens its own
			// result set while this one stays open.
			rs = db.getResultSet(a.a("") + code + a.a(""));
			while (rs.next())
			{
				mtypeStr = rs.getString(a.a(""));
				if (mtypeStr == null)
					mtypeStr = "";

				// A separator row is added here, and the same row still goes through getMenu, so
				// it also yields an entry if its type letter matches a case there.
				if (rs.getString(a.a("")) != null && rs.getString(a.a("")).compareToIgnoreCase("") == 0)

				{
					subMenus.add(new WFRMenuSeparator(m, rs.getString(a.a(""))));
				}

				if ((child = getMenu(db, rs, m)) == null)
					continue;

				child.createSubMenus(db, m);
				subMenus.add(child);
			}

			subMenus.trimToSize();

		}
		finally
		{
			DBConnection.close(rs);
		}
	}
}
