package COM.elrolix.utility.i18n;

import COM.elrolix.utility.FilePathClassLoader;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

/**
 * A resource access class backed by resource property files (*.properties).
 */
public class FMEPropertyResourceBundle implements IFMEResourceBundle
{	
	/**
	 * Initialize the resource bundle
	 * Method initialize the key to the text map of messages
	 * @param locale the Locale representing the language
	 * @param resourceBaseName base name of the property file (without *.properties file extension name).
	 * @param fileResourcePaths ';'-separated directories to search, or null
	 * @param urlResourcePaths URLs to search if no file paths are given, or null
	 * @throws MissingResourceException if the resource bundle is not found
	 */
	public synchronized void init(Locale locale, String resourceBaseName,
	                              String fileResourcePaths,
	                              URL[] urlResourcePaths)
	throws MissingResourceException, NullPointerException
	{
		// The locale is set before loading, so if getBundle throws, getLocale reports the new
		// locale while the old bundle stays.
		locale_ = locale;
		// File paths take precedence over URLs, and URLs over the default class loader.
		if (fileResourcePaths != null)
		{
			FilePathClassLoader loader =
				new FilePathClassLoader(fileResourcePaths);
			// The cast throws ClassCastException if the bundle found is not property-based.
			resourceBundle_ = (PropertyResourceBundle)
				PropertyResourceBundle.getBundle(resourceBaseName, locale, loader);
			// If several bundle files are loaded for the locale chain, this holds the directory of
			// the last one found.
			fileResourcePath_ = loader.getLastSuccessLoadResourcePath();
		}
		else if (urlResourcePaths != null)
		{
			URLClassLoader urlLoader = new URLClassLoader(urlResourcePaths);
			try
			{
				resourceBundle_ = (PropertyResourceBundle)
					PropertyResourceBundle.getBundle(resourceBaseName, locale,
					                                 urlLoader);
				fileResourcePath_ = null;
			}
			finally
			{
				try
				{
					// The properties are fully read at load time, so the loader is no longer needed.
					urlLoader.close();
				}
				catch (IOException ex)
				{
				}
			}
		}
		else
		{
			resourceBundle_ = (PropertyResourceBundle)
				PropertyResourceBundle.getBundle(resourceBaseName, locale);
			fileResourcePath_ = null;
		}
	}
	
	public Locale getLocale()
	{
		return locale_;
	}

	/**
	 * Returns the string for the corresponding key, or the key itself if
	 * no string is found.
	 * @param msgKey the message key
	 * @return the string
	 * @see #getString(String, Object[])
	 */
	public String getString(String msgKey)
	{
		String resourceString;
		// Before init, or with a null key, this falls back to returning the key. A non-String
		// value also falls back to the key.
		try
		{
			// catch the NullPointerException error
			resourceString = resourceBundle_.getString(msgKey);
		}
		catch (MissingResourceException ex)
		{
			resourceString = msgKey;
		}
		catch (NullPointerException ex)
		{
			resourceString = msgKey;
		}
		catch (ClassCastException ex)
		{
			resourceString = msgKey;
		}

		return resourceString;
	}
	/**
	 * Method returns the message associated with the message identifier,
	 * inputted by the user. Also method appends values of the specified
	 * text placeholders.
	 * @param msgKey message identifier, if some placeholders are specified
	 * @param msgArgs specifies the values of the text placeholders
	 *
	 */
	public String getString(String msgKey,  Object[] msgArgs)
	{
		String resourceString;
		try
		{
			// A missing key becomes its own template, so the key itself is also formatted.
			String msgTemplate = getString(msgKey);
			MessageFormat formatter = new MessageFormat(msgTemplate, locale_);
			// MessageFormat treats single quotes as escapes, so a template needs '' to print one
			// quote.
			resourceString = formatter.format(msgArgs);
		}
		catch (IllegalArgumentException ex)
		{
			// A malformed template or unusable arguments yield the bare key.
			resourceString = msgKey;
		}
		return resourceString;
	}

	/**
	 *  Returns string for given message identifier
	 */
	public String getString(int msgNum)
	{
		// Numeric keys are looked up as decimal strings, so 42 becomes "42".
		return getString(String.valueOf(msgNum));
	}

	/**
	 * Returns the message associated with the message identifier,
	 * inputted by the user. Also method appends values of the specified
	 * text placeholders (message arguments). 
     * This is an overloaded method of the getString(int msgNum) method but it
	 * allows for message arguments to be passed into the generated message.
	 * @param msgNum the message number
	 * @param msgArgs specifies the values of the text placeholders
	 *
	 */
	public String getString(int msgNum, Object[] msgArgs)
	{
		return getString(String.valueOf(msgNum), msgArgs);
	}

	/**
	 * Method returns the message associated with the message identifier,
	 * inputted by the user. Also method appends values of the specified
	 * text placeholders. This method is substitute for the method 
     * String getString(int msgNum, Object[] msgArgs).
	 * @param msgNum the message number
	 * @param msgArgs specifies the values of the text placeholders
	 *
	 */
	public String getMessage(int msgNum, Object... msgArgs)
	{
		return getString(String.valueOf(msgNum), msgArgs);
	}

	public Enumeration<String> getKeys()
	{
		// Throws NullPointerException if init has not completed.
		return resourceBundle_.getKeys();
	}

	public String getFileResourcePath()
	{
		return fileResourcePath_;
	}

	/** Locale to be used */
	private Locale locale_;

	/** Resource Bundle object */
	private PropertyResourceBundle resourceBundle_;

	private String fileResourcePath_ = null;
}
