/*
 * Loads the system's flow functions from its database into a map keyed by function name, in the
 * order the query returns them. From that map it writes one Java class holding every function's
 * Java source, and compiles it only when the sources' hash differs from the hash stored in the
 * existing file or the compiled class is missing. It also joins the JavaScript sources into one
 * script file. setWebrunFunctions must run first: until it does, and again after
 * removeFromSession, both generators return without writing anything.
 */
package wfr.rules;

import java.io.File;
import java.io.Serializable;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.a;

import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.util.Functions;
import wfr.util.JS;
import wfr.util.Settings;
import wfr.util.WFRConfig;
import wfr.util.WebrunClassLoader;

/** The system's flow functions: loads them, builds and compiles their Java class and writes their JavaScript file. */
public class FlowMethodsManager implements Serializable
{
	private static final long serialVersionUID = -4513083446092751202L;

	/**
	 * Used as the class name, the Java file name and the JavaScript file name, so these three stay
	 * in step.
	 */
	protected static final String FUNCTIONS_NAME = "WebrunFunctions";

	protected WFRSystem sys;
	protected String fileDir;
	protected String filePackage;
	protected String fileToGenerate;
	/**
	 * Null until setWebrunFunctions runs and again after removeFromSession; both generators treat
	 * null as "nothing to do".
	 */
	protected Map<String, FlowMethod> methods;
	private String jsName;

	/**
	 * Every path is derived from the lower-cased system code, so two systems whose codes differ
	 * only in case share the same files.
	 */
	public FlowMethodsManager(WFRSystem system)
	{
		this.sys = system;
		// same folder and package as the system's rules (see WFRRuleManager)
		String filePrefix = system.getCode().toLowerCase();
		this.fileDir = Functions.rulesSourceFolder() + a.a("") + filePrefix + a.a("");
		this.filePackage = a.a("") + filePrefix + a.a("");
		this.fileToGenerate = fileDir + FUNCTIONS_NAME + ".java";
		this.jsName = filePrefix + "/" + FUNCTIONS_NAME + ".js";
	}

	/** Loads the flow functions from the system's database. */
	public void setWebrunFunctions(DBConnection db) throws Exception
	{
		// The new map is built apart and assigned only at the end, so a failing query leaves the
		// previously loaded functions in place.
		Map<String, FlowMethod> loaded = new LinkedHashMap<String, FlowMethod>();
		DBConnection con = sys.getFRConnection(db);
		ResultSet rs = null;
		try
		{
			rs = con.getResultSet(a.a(""));
			while (rs.next())
			{
				FlowMethod method = new FlowMethod();
				method.setCode(Long.valueOf(rs.getLong(a.a(""))));
				method.setName(rs.getString(a.a("")));
				method.setDescription(rs.getString(a.a("")));
				method.setJavaSource(rs.getString(a.a("")));
				method.setJavascriptSource(rs.getString(a.a("")));
				method.setDotNetSource(rs.getString(a.a("")));
				// A function counts as .NET only when its .NET source has non-whitespace text;
				// null or blank source makes it a plain function.
				method.setDotNetFunction(method.getDotNetSource() != null && method.getDotNetSource().trim().length() > 0);
				// A repeated name overwrites the earlier row's function but keeps the position of
				// the first one in the LinkedHashMap.
				loaded.put(method.getName(), method);
			}
		}
		finally
		{
			// Runs on success and on failure, so the result set and the temporary connection from
			// getFRConnection are always released.
			DBConnection.close(rs);
			sys.closeTempConnection(con);
		}
		this.methods = loaded;
	}

	public String compileJavaFunctions() throws Exception
	{
		// Without an argument the class is compiled as well as written.
		return generateJavaFunctions(true);
	}

	/** Writes the functions' Java class when they changed, compiles it when asked; returns the source file. */
	public String compileJavaFunctions(boolean reloadFunctions) throws Exception
	{
		return generateJavaFunctions(reloadFunctions);
	}

	/**
	 * Returns the source path in every case, so callers can use it whether or not anything was
	 * written.
	 */
	private String generateJavaFunctions(boolean compile) throws Exception
	{
		if (!sys.isReloadable() || methods == null)
			return fileToGenerate;
		// The hash covers only the Java sources, so changes to descriptions or JavaScript alone
		// never cause a rewrite.
		int previousHash = javaHash();
		boolean classExists = WebrunClassLoader.classFileExists(filePackage + a.a("") + FUNCTIONS_NAME);
		// Both checks must pass to skip the work: an unchanged hash with a missing class file
		// still rewrites and recompiles.
		if (previousHash == getHashInFileComment() && classExists)
			return fileToGenerate;
		// The hash is written into the file itself, and getHashInFileComment reads it back on the
		// next call.
		Functions.saveBytesToFile(getJavaSource(previousHash).getBytes(Settings.CHARSET), fileToGenerate);
		// The hook runs after the file is written and before compiling, and it runs even when
		// compile is false.
		afterMethodsCreation(previousHash);
		if (compile)
			Functions.compileFile(fileToGenerate, FUNCTIONS_NAME);
		return fileToGenerate;
	}

	/** Writes the functions' JavaScript into the file named by getRulesFunctionsName. */
	public void compileJavascriptFunctions() throws Exception
	{
		if (methods == null)
			return;
		StringBuilder sb = new StringBuilder();
		for (FlowMethod method : methods.values())
		{
			String source = method.getJavascriptSource();
			// Functions with no JavaScript, or only whitespace, are left out; each kept source is
			// trimmed and ends with a newline.
			if (source != null && source.trim().length() > 0)
				sb.append(source.trim()).append("\n");
		}
		Functions.saveBytesToFile(sb.toString().getBytes(Settings.CHARSET), WFRConfig.dir() + File.separator + jsName);
		// Called after the file is saved, so JS sees the new content when it reloads its hash.
		JS.reloadHash(jsName);
	}

	/** Path, relative to the web folder, of the functions' JavaScript file. */
	public String getRulesFunctionsName()
	{
		return JS.getPath(jsName);
	}

	/** Drops the loaded function sources once they are compiled. */
	public void removeFromSession()
	{
		// After this, compileJavaFunctions and compileJavascriptFunctions return without writing
		// until setWebrunFunctions loads the functions again.
		methods = null;
	}

	protected int getHashInFileComment()
	{
		return Functions.getHashInFileComment(fileToGenerate);
	}

	/** Called once the Java source of the functions is written. */
	protected void afterMethodsCreation(int previousHash) throws Exception
	{
	}

	protected void insertJavaComment(StringBuilder sb, String description)
	{
		// Null or blank descriptions add nothing; otherwise each line, split on LF or CRLF,
		// becomes its own indented line comment.
		if (description == null || description.trim().length() == 0)
			return;
		for (String line : description.trim().split("\r?\n"))
			sb.append("  // ").append(line).append("\n");
	}

	private int javaHash()
	{
		StringBuilder sb = new StringBuilder();
		for (FlowMethod method : methods.values())
		{
			if (method.getJavaSource() != null)
				sb.append(method.getJavaSource());
		}
		// Concatenates the sources in map order, so reordering functions in the database changes
		// the hash even when no text changes.
		return Math.abs(sb.toString().hashCode());
	}

	private String getJavaSource(int hash)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(a.a("")).append(hash).append("\n");
		// Strips trailing dots, so "abc." becomes "abc"; an empty result writes no package line at
		// all.
		String pkg = filePackage.replaceAll("\\.+$", "");
		if (pkg.length() > 0)
			sb.append(a.a("")).append(pkg).append(a.a(""));
		sb.append(a.a(""));
		sb.append(a.a("")).append(FUNCTIONS_NAME).append(a.a(""));
		Iterator<FlowMethod> it = methods.values().iterator();
		while (it.hasNext())
		{
			FlowMethod method = it.next();
			String source = method.getJavaSource();
			if (source != null && source.trim().length() > 0)
			{
				sb.append("\n");
				insertJavaComment(sb, method.getDescription());
				// Functions with blank Java source get no entry, not even their description
				// comment.
				sb.append("  ").append(source.trim()).append("\n");
			}
		}
		sb.append("}\n");
		return sb.toString();
	}
}
