package wfr.util;

import unnamed.a;

public class WebrunCompiler
{
	private static WebrunCompilerInterface definedCompiler;
	private static boolean initializated = false;

	public static void setCompiler(WebrunCompilerInterface definedcompiler)
	{
		definedCompiler = definedcompiler;
	}

	public static void compileFile(String[] s1, String s2, String s3) throws Exception
	{
		init();
		if (definedCompiler != null)
			definedCompiler.compileFile(s1, s2, s3);
	}

	public static void compileFile(String[] s1, String s2, String s3, String s4) throws Exception
	{
		init();
		if (definedCompiler != null)
			definedCompiler.compileFile(s1, s2, s3, s4);
	}

	public static boolean hasUserDefinedCompiler() throws Exception
	{
		init();
		return definedCompiler != null;
	}

	private static void init() throws Exception
	{
		if (!initializated)
		{
			String cls = System.getProperty(a.a(""));
			if (cls != null && cls.length() > 0)
				definedCompiler = (WebrunCompilerInterface) Class.forName(cls).newInstance();
			initializated = true;
		}
	}
}
