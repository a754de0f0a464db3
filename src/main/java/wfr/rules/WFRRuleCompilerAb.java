package wfr.rules;

/** Translates a flow definition into Java source; WFRRuleManager picks the subclass for the database driver. */
public abstract class WFRRuleCompilerAb
{
	/** Writes the Java class of the rule (package filePackage) into rule.setFunction. */
	public abstract void getFunction(Rule rule, String filePackage, String suffix) throws Exception;

	/** Java class named className in filePackage that runs the given function code. */
	public abstract StringBuilder compileJavaFunction(String code, String filePackage, String className, String suffix) throws Exception;
}
