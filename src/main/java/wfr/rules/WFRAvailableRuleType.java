package wfr.rules;

/** Targets a rule of an action can be run on. */
public enum WFRAvailableRuleType
{
	JS
}
