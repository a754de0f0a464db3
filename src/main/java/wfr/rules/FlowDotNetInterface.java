package wfr.rules;

/** Compiler of the .NET flow functions, handed in by the .NET host (DotNetFlowMethodsManager.DOTNET_COMPILER). */
public interface FlowDotNetInterface
{
	void compile(String sourceFile, String className, String classFolder, boolean assignWrapper) throws Exception;

	void assignWrapperClass(String filePackage, String className) throws Exception;
}
