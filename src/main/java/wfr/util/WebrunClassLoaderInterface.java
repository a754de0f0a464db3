package wfr.util;

/** A class loader put in place of the default one (WebrunClassLoader, by a system property). */
public interface WebrunClassLoaderInterface {
	Class<?> forName(String name) throws ClassNotFoundException;

	Class<?> forName(String name, String folder) throws ClassNotFoundException;

	boolean classFileExists(String name) throws Exception;

	boolean classFileExists(String name, String classExtension) throws Exception;

	String classFolder(Class<?> clazz, Boolean append) throws Exception;
}
