package wfr.com;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.a;

/**
 * Holds one access group's members and four permission tables, keyed by menu, report, form and
 * form@component. setPermission files each permission under its type character. getPermission
 * reads back using the first key its arguments allow. Groups sort by description. Writers are
 * synchronized, readers are not.
 */
public class WFRAccessGroup implements Comparable<WFRAccessGroup>, Serializable
{
	/**
	 * The fixed value keeps serialized groups readable while the class stays compatible.
	 */
	private static final long serialVersionUID = -3269840155872691529L;

	private String code, description;

	private HashMap<String, WFRAccessPermission> comPerms = new HashMap<String, WFRAccessPermission>();

	private HashMap<String, WFRAccessPermission> formPerms = new HashMap<String, WFRAccessPermission>();

	private HashMap<String, WFRAccessPermission> repPerms = new HashMap<String, WFRAccessPermission>();

	private HashMap<String, WFRAccessPermission> menuPerms = new HashMap<String, WFRAccessPermission>();

	private List<WFRAccessUser> users = new ArrayList<WFRAccessUser>();

	/**
	 * Shared group with an empty code.
	 */
	public static final WFRAccessGroup DEFAULT_GROUP = new WFRAccessGroup("",
			a.a(""));

	public WFRAccessGroup(String code, String description)
	{
		super();
		this.code = code;
		this.description = description;
	}

	/**
	 * Returns the live list, so changes made through it affect the group.
	 */
	public List<WFRAccessUser> getUsers()
	{
		return users;
	}

	public int compareTo(WFRAccessGroup o)
	{
		return description.compareTo(o.getDescription());
	}

	public WFRAccessPermission getComponentPermission(String formName, String comName)
	{
		// Keys join the two names with '@', so form "Orders" and component "Save" give
		// "Orders@Save".
		return comPerms.get(formName + '@' + comName);
	}

	public WFRAccessPermission getFormPermission(String formName)
	{
		return formPerms.get(formName);
	}

	public WFRAccessPermission getMenuPermission(String menuName)
	{
		return menuPerms.get(menuName);
	}

	public WFRAccessPermission getReportPermission(String reportName)
	{
		return repPerms.get(reportName);
	}

	public WFRAccessPermission getPermission(String formName, String comName,
			String reportName, String menuName)
	{
		// The precedence is menu, then report, then component, then form. A component name given
		// without a form name returns null.
		if (menuName != null)
		{
			return getMenuPermission(menuName);
		}
		else if (reportName != null)
		{
			return getReportPermission(reportName);
		}
		else if (formName != null && comName != null)
		{
			return getComponentPermission(formName, comName);
		}
		else if (formName != null)
		{
			return getFormPermission(formName);
		}
		return null;
	}

	public void addUser(WFRAccessUser user)
	{
		users.add(user);
	}

	public String getCode()
	{
		return code;
	}

	public synchronized void setComponentPermission(String formName, String comName,
			WFRAccessPermission permission)
	{
		comPerms.put(formName + '@' + comName, permission);
	}

	public String getDescription()
	{
		return description;
	}

	public synchronized void setFormPermission(String formName,
			WFRAccessPermission permission)
	{
		formPerms.put(formName, permission);
	}

	public synchronized void setMenuPermission(String menuName,
			WFRAccessPermission permission)
	{
		menuPerms.put(menuName, permission);
	}

	public synchronized void setReportPermission(String reportName,
			WFRAccessPermission permission)
	{
		repPerms.put(reportName, permission);
	}

	/**
	 * Matching uses WFRAccessUser.equals through indexOf.
	 */
	public boolean hasUser(WFRAccessUser user)
	{
		return users.indexOf(user) != -1;
	}

	public synchronized void setPermission(WFRAccessPermission permission)
	{
		// Any type character other than C, F, R or M is ignored, and nothing is stored.
		switch (permission.getType())
		{
		case 'C':
			setComponentPermission(permission.getForm(), permission
					.getComponent(), permission);
			break;
		case 'F':
			setFormPermission(permission.getForm(), permission);
			break;
		case 'R':
			setReportPermission(permission.getReport(), permission);
			break;
		case 'M':
			setMenuPermission(permission.getMenu(), permission);
			break;
		}
	}
}
