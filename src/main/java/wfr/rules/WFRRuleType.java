package wfr.rules;

/** Value types of a flow variable, each with the name the flow definitions give it. */
public enum WFRRuleType
{
	NULL(RulesConstants.NULL),
	STRING(RulesConstants.LETRAS),
	LONG(RulesConstants.INTEIRO),
	DOUBLE(RulesConstants.FRACIONADO),
	DATE(RulesConstants.DATA),
	BOOLEAN(RulesConstants.LOGICO),
	RESULTSET(RulesConstants.TABELA),
	OBJECT("OBJECT");

	private final String flowName;

	private WFRRuleType(String flowName)
	{
		this.flowName = flowName;
	}

	public String getFlowName()
	{
		return flowName;
	}

	/** Type for a flow type name; a time is a date, an unknown name a generic object. */
	public static WFRRuleType get(String name)
	{
		if (name == null || name.trim().length() == 0)
			return NULL;
		name = name.trim();
		if (name.equalsIgnoreCase(RulesConstants.HORA))
			return DATE;
		for (WFRRuleType type : values())
		{
			if (type.flowName.equalsIgnoreCase(name))
				return type;
		}
		return OBJECT;
	}
}
