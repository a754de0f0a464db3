package wfr.sys.HTMLInterface;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.a;

import wfr.com.ComponentInterface;
import wfr.com.WFRAction;
import wfr.com.WFRComponent;
import wfr.com.WFRForm;
import wfr.com.WFRSystem;
import wfr.rules.RulesFunctions;
import wfr.rules.WFRAvailableRuleType;
import wfr.sys.WFRData;
import wfr.util.Functions;

/** Turns the actions a component, form or system holds for an event into the client commands that run them. */
public class HTMLAction implements Serializable {
	private static final long serialVersionUID = 1L;

	/** How server rules run unless told otherwise. */
	public static final int DEFAULT_EXECUTE_RULE_TYPE = 0;

	private transient WFRSystem sys;
	private transient ComponentInterface component;
	private int executeRuleType = DEFAULT_EXECUTE_RULE_TYPE;

	/** The data, result set and element are the caller's context; the commands need only the system and the component. */
	public HTMLAction(WFRData data, WFRSystem sys, ComponentInterface component, ResultSet rs, HTMLElement element) {
		this.sys = sys;
		this.component = component;
	}

	public void setExecuteRuleType(int executeRuleType) {
		this.executeRuleType = executeRuleType;
	}

	public void setExecuteRuleTypeAsDefault() {
		this.executeRuleType = DEFAULT_EXECUTE_RULE_TYPE;
	}

	/** Whether any event of the component runs a rule. */
	public boolean hasRuleAction() {
		Map<String, List<WFRAction>> all = component != null ? component.getAllActions() : null;
		if (all == null) return false;
		for (List<WFRAction> actions : all.values()) {
			if (actions == null) continue;
			for (WFRAction act : actions) {
				if (act.isRule()) return true;
			}
		}
		return false;
	}

	/** The commands of every action of the event. */
	public List<String> getAction(String event) throws Exception {
		return getAction(event, null);
	}

	/** The commands of the event's actions; with JS, only the rules that run in the browser. */
	public List<String> getAction(String event, WFRAvailableRuleType only) throws Exception {
		List<String> commands = new ArrayList<String>();
		List<WFRAction> actions = component != null ? component.getActions(event) : null;
		if (actions == null) return commands;
		for (WFRAction act : actions) {
			boolean rule = act.isRule();
			boolean byJS = rule && isJSRule(act);
			if (only == WFRAvailableRuleType.JS && !byJS) continue;
			if (!rule) commands.add(actionCommand(act));
			else if (byJS) commands.add(jsRuleCommand(act));
			else commands.add(serverRuleCommand(act, event));
		}
		return commands;
	}

	private boolean isJSRule(WFRAction act) throws Exception {
		if (act.isClientRule()) return true;
		if (act.isServerRule()) return false;
		String ruleName = act.getParam(a.a(""));
		WFRForm form = getForm();
		if (form != null && form.getRuleJSManager() != null) return form.getRuleJSManager().isJSRule(ruleName);
		return sys.getJSManager() != null && sys.getJSManager().isJSRule(ruleName);
	}

	private WFRForm getForm() {
		return component instanceof WFRForm ? (WFRForm) component : component.getForm();
	}

	private String getFormCode() {
		WFRForm form = getForm();
		return form != null ? form.getCodeStr() : "";
	}

	private String getComponentCode() {
		return component instanceof WFRComponent ? String.valueOf(((WFRComponent) component).getCode()) : "";
	}

	/** A rule run by the browser: called by name with its parameters. */
	private String jsRuleCommand(WFRAction act) throws Exception {
		StringBuilder params = new StringBuilder();
		Iterator<String> it = Functions.stringToList(act.getParam(a.a("")), "\n").iterator();
		while (it.hasNext()) {
			params.append(Functions.stringToJs(it.next()));
			if (it.hasNext()) params.append(a.a(""));
		}
		return a.a("") + sys.getCode() + a.a("") + getFormCode() + a.a("") + RulesFunctions.reduceVariable(act.getParam(a.a("")), false)
				+ a.a("") + params + a.a("");
	}

	/** A rule run by the server: the browser asks for the event of this component. */
	private String serverRuleCommand(WFRAction act, String event) {
		return a.a("") + executeRuleType + a.a("") + sys.getCode() + a.a("") + getFormCode() + a.a("") + getComponentCode() + a.a("")
				+ Functions.stringToJs(event) + a.a("");
	}

	/** Any other action: its type code and parameters. */
	private String actionCommand(WFRAction act) {
		StringBuilder params = new StringBuilder();
		if (act.getParameters() != null) {
			for (Iterator<String> it = act.getParameters().keySey().iterator(); it.hasNext();) {
				String key = it.next();
				params.append(a.a("")).append(Functions.stringToJs(key)).append(a.a("")).append(Functions.stringToJs(act.getParameters().getString(key)));
			}
		}
		return a.a("") + act.getCode() + a.a("") + getComponentCode() + a.a("") + params + a.a("");
	}
}
