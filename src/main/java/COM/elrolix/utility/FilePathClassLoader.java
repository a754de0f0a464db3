package COM.elrolix.utility;

import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
  A class loader that loads from a list of file paths separated by ';'.
 The paths are searched in the order given until a class or resource
 is found or there is nothing left to search.
 */
public class FilePathClassLoader extends ClassLoader
{
	/**
	 * Throws NullPointerException when resourcePath is null. String.split drops trailing empty
	 * entries, so "a;b;" gives two search paths.
	 */
	public FilePathClassLoader(String resourcePath)
	{
		String[] paths = resourcePath.split(";");
		numPaths_ = paths.length;

		resourcePaths_ = new File[numPaths_];
		for (int iCtr = 0; iCtr < numPaths_; iCtr++)
		{
			resourcePaths_[iCtr] = new File(paths[iCtr]);
		}
	}
	
	/**
	 * Returns the first existing match in path order, or null if no path has it.
	 */
	protected URL findResource(String name)
	{
		// Search the listed directories for the required resource and
		// return the first match.
		File searchResource = null;
		for (int iCtr = 0; iCtr < numPaths_; iCtr++)
		{
			searchResource = new File(resourcePaths_[iCtr], name);

			if (searchResource.exists())
			{
				try
				{
					URL resourceURL = searchResource.toURI().toURL();
					// Recorded only after the URL is built, so a failed conversion keeps the
					// previous value and the search continues.
					lastSuccessLoadedResPath_ = resourcePaths_[iCtr].getAbsolutePath();
					return resourceURL;
				}
				catch (MalformedURLException ex)
				{
				}
			}
		}

		return null;
	}
	
	protected Class<?> findClass(String name)
	throws ClassNotFoundException
	{
		FileInputStream fis = null;
		try
		{
			// Package dots become directory levels, so "a.b.C" is looked for as "a/b/C.class"
			// under each path.
			String path = name.replace('.', '/');

			for (int iCtr = 0; iCtr < numPaths_; iCtr++)
			{
				File searchClass = new File(resourcePaths_[iCtr], path + ".class");

				if (searchClass.exists())
				{
					fis = new FileInputStream(searchClass);
					byte[] classBytes = new byte[fis.available()];
					fis.read(classBytes);

					// The source directory is recorded only after defineClass succeeds.
					Class<?> resourceClass = defineClass(name, classBytes, 0, classBytes.length);
					lastSuccessLoadedResPath_ = resourcePaths_[iCtr].getAbsolutePath();
					return resourceClass;
				}
			}
		}
		catch (Exception e)
		{
			// A failure at the first matching path ends the search; later paths are not tried.
			throw new ClassNotFoundException(name);
		}
		finally
		{
			if (fis != null)
			{
				// Errors while closing the stream are ignored.
				try
				{
					fis.close();
				}
				catch (Exception ex) {}
			}
		}

		throw new ClassNotFoundException(name);
	}
	
	/**
	 * Returns the absolute path of the search path from which the last
	 * class or resource was successfully loaded.
	 */
	public String getLastSuccessLoadResourcePath()
	{
		return lastSuccessLoadedResPath_;
	}

	private File[] resourcePaths_;
	private int numPaths_;
	private String lastSuccessLoadedResPath_ = null;
}
