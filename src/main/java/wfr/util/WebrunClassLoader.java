/*
 * Resolves classes and class file locations through a pluggable loader. Each public method runs
 * init first, which may instantiate a loader class named by a system property, then either
 * delegates to that loader or falls back to Class.forName and files under Functions.classFolder().
 * The loader is static state shared by all callers.
 */
package wfr.util;

import java.io.File;
import java.net.URLDecoder;

import unnamed.a;

public class WebrunClassLoader
{
	private static WebrunClassLoaderInterface definedClassLoader;

	private static boolean initialized = false;

	public static Class<?> forName(String name, String folder) throws ClassNotFoundException
	{
		init();
		if (definedClassLoader != null)
			return definedClassLoader.forName(name, folder);
		return null;
	}

	public static boolean classFileExists(String name, String classExtension) throws Exception
	{
		init();
		if (definedClassLoader != null)
			return definedClassLoader.classFileExists(name, classExtension);
		// Turns a qualified name into a relative path before the suffix and extension are added,
		// e.g. "x.y.Z" becomes "x/y/Z" on Unix.
		name = name.replace('.', File.separatorChar);
		return new File(Functions.classFolder() + File.separatorChar + name + a.a("") + classExtension).exists();
	}

	public static String classFolder(Class<?> clazz, Boolean append) throws Exception
	{
		init();
		if (definedClassLoader != null)
			return definedClassLoader.classFolder(clazz, append);
		String resultado;
		try
		{
			Class<?> cls = WebrunClassLoader.class;
			if (cls.getProtectionDomain() == null || cls.getProtectionDomain().getCodeSource() == null)
				resultado = "";
			else
			{
				resultado = URLDecoder.decode(cls.getProtectionDomain().getCodeSource().getLocation().toString(), "");
				String extra = "";
				if (Functions.isWindows())
					extra = a.a("");

				resultado = resultado.replaceAll(a.a("") + extra + a.a("") + extra + a.a("") + cls.getSimpleName() + a.a(""), "");
			}
		}
		catch (Exception err)
		{
			resultado = "";
		}
		// append is unboxed here, so a null Boolean throws. When true, the package of clazz is
		// added as folders, e.g. wfr.util becomes wfr/util.
		if (append)
			return Functions.adjustPath(resultado + File.separatorChar + clazz.getPackage().getName().replace('.', File.separatorChar));
		return Functions.adjustPath(resultado);
	}

	public static Class<?> forName(String name) throws ClassNotFoundException
	{
		init();
		if (definedClassLoader != null)
			return definedClassLoader.forName(name);
		return Class.forName(name);
	}

	public static void setClassLoader(WebrunClassLoaderInterface classLoader)
	{
		// A loader set before the first init is replaced there if the system property names a
		// class.
		definedClassLoader = classLoader;
	}

	public static boolean hasUserDefinedClassLoader() throws ClassNotFoundException
	{
		init();
		return definedClassLoader != null;
	}

	private static void init() throws ClassNotFoundException
	{
		if (!initialized)
		{
			String cls = System.getProperty(a.a(""));
			if (cls != null && cls.length() > 0)
				try
				{
					definedClassLoader = (WebrunClassLoaderInterface) Class.forName(cls).newInstance();
				}
				catch (Exception e)
				{
					throw new ClassNotFoundException(e.getMessage(), e);
				}
			// Reached only after a successful instantiation, so a failure throws
			// ClassNotFoundException and is retried on the next call.
			initialized = true;
		}
	}

	public static boolean classFileExists(String name) throws Exception
	{
		init();
		if (definedClassLoader != null)
			return definedClassLoader.classFileExists(name);
		String path = name.replace('.', File.separatorChar);
		if (new File(Functions.classFolder() + File.separatorChar + path + a.a("")).exists())
			return true;
		// tem q tentar ver tb no workflow se existe.. por via das duvidas..
		try
		{
			// With no file found, a class loadable by Class.forName still counts as existing, and
			// loading it runs its static initializers.
			Class.forName(name);
			return true;
		}
		catch (ClassNotFoundException err)
		{
			return false;
		}
	}
}
