package wfr.rules;

import wfr.com.WFRForm;
import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.sys.HTMLInterface.HTMLInterface;

/** Client (JavaScript) flows of a form: the system's client flows file, kept up to date by WFRRuleJSSystemManager. */
public class WFRRuleJSManager
{
	private WFRSystem sys;

	public WFRRuleJSManager(WFRSystem sys, WFRForm form)
	{
		this.sys = sys;
	}

	public void process(DBConnection db) throws Exception
	{
		sys.getJSManager().compileRules(db);
	}

	public boolean isJSRule(String ruleName)
	{
		return sys.getJSManager().isJSRule(ruleName);
	}

	public String getJsName(HTMLInterface htmli)
	{
		WFRRuleJSSystemManager manager = sys.getJSManager();
		return sys.isDynamicallyImportJSRule() ? manager.getReducedJsName() : manager.getJsName();
	}

	public boolean hasJsFile()
	{
		return sys.getJSManager().hasJsFile();
	}
}
