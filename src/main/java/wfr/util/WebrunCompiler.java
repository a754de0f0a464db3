/*
 * Forwards compile requests to a compiler class named by a system property and created on first
 * use. When no class is named, both compileFile variants do nothing.
 */
package wfr.util;

import unnamed.a;

public class WebrunCompiler
{
	private static WebrunCompilerInterface definedCompiler;
	private static boolean initialized = false;

	/**
	 * A compiler set before the first init is replaced there when the system property names a
	 * class.
	 */
	public static void setCompiler(WebrunCompilerInterface compiler)
	{
		definedCompiler = compiler;
	}

	public static void compileFile(String[] fileNames, String classFolder, String absoluteClassFolder) throws Exception
	{
		init();
		if (definedCompiler != null)
			definedCompiler.compileFile(fileNames, classFolder, absoluteClassFolder);
	}

	public static void compileFile(String[] fileNames, String classFolder, String dotNetProjectName, String absoluteClassFolder) throws Exception
	{
		init();
		if (definedCompiler != null)
			definedCompiler.compileFile(fileNames, classFolder, dotNetProjectName, absoluteClassFolder);
	}

	public static boolean hasUserDefinedCompiler() throws Exception
	{
		init();
		return definedCompiler != null;
	}

	private static void init() throws Exception
	{
		if (!initialized)
		{
			String cls = System.getProperty(a.a(""));
			if (cls != null && cls.length() > 0)
				definedCompiler = (WebrunCompilerInterface) Class.forName(cls).newInstance();
			initialized = true;
		}
	}
}
