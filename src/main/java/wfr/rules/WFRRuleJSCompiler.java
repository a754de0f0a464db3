package wfr.rules;

import java.util.List;

import org.jdom.Element;

import wfr.com.WFRSystem;
import wfr.util.Functions;

/**
 * Builds the JavaScript function of a client flow from its definition: its parameters and variables.
 * Plain stand-in: the flow's steps are not translated.
 */
public class WFRRuleJSCompiler implements RulesConstants
{
	public WFRRuleJSCompiler(WFRSystem sys)
	{
	}

	/** The stand-in writes no debugging steps. */
	public void setDebugMode(boolean debugMode)
	{
	}

	public String getJsFunction(Rule rule) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		sb.append("function ").append(rule.getNome()).append("(");
		Element root = rule.getRoot();
		if (root != null)
		{
			List<?> params = root.getChildren(PARAM);
			for (int i = 0; i < params.size(); i++)
			{
				if (i > 0)
					sb.append(", ");
				sb.append(RulesFunctions.reduceVariable(((Element)params.get(i)).getValue()));
			}
		}
		sb.append(") {").append(NEW_LINE);
		if (rule.getCompressedError() || root == null)
		{
			sb.append(TAB).append("throw '").append(Functions.stringToJs(rule.getNomeOriginal())).append("';").append(NEW_LINE);
		}
		else
		{
			for (Object var : root.getChildren(VAR))
			{
				sb.append(TAB).append("var ").append(RulesFunctions.reduceVariable(((Element)var).getValue())).append(" = null;").append(NEW_LINE);
			}
		}
		sb.append("}").append(NEW_LINE);
		return sb.toString();
	}
}
