package COM.elrolix.utility.i18n;

import java.util.Enumeration;
import java.util.Locale;

/**
 * IFMEResourceBundle is a resource bundle interface which classes, handling requests for
 * resource files and the resource file format implement.
 */
public interface IFMEResourceBundle
{
	/** Return the Locale which this instance holds */
	public Locale getLocale();

	/**
	 * Method to return the message located in the resource file, if message identifier is specified.
	 * @param msgKey message identifier
	 */
	public String getString(String msgKey);

	/**
	 * Method returns the message associated with the message identifier,
	 * inputted by the user. Also method appends values of the specified text placeholders.
	 * @param msgKey message identifier, if some placeholders are specified
	 * @param msgArgs specifies the values of the text placeholders
	 *
	 */
	public String getString(String msgKey, Object[] msgArgs);

	/**
	 * Returns string for given message identifier
	 * @param msgNum message identifier
	 * @return message for given message identifier
	 */
	public String getString(int msgNum);

	/**
	 * Returns the message associated with the message identifier,
	 * inputted by the user. Also method appends values of the specified text placeholders.
     * This is an overloaded method of the getString(int msgNum) method but it
	 * allows for message arguments to be passed into the generated message.
	 * @param msgNum message identifier
	 * @param msgArgs specifies the values of the text placeholders
	 *
	 */
	public String getString(int msgNum, Object[] msgArgs);

	/**
	 * Method returns the message associated with the message identifier,
	 * inputted by the user. Also method appends values of the specified text placeholders.
     * This method is substitute for the method String getString(int msgNum, Object[] msgArgs).
	 * @param msgNum message identifier, if some placeholders are specified
	 * @param msgArgs specifies the values of the text placeholders
	 *
	 */
	public String getMessage(int msgNum, Object... msgArgs);

	/** Return the Keys of the resource map */
	public Enumeration<String> getKeys();

	/**
	 * Return the absolute path of the search path from which the resource
	 * was loaded, or null if none is known.
	 */
	public String getFileResourcePath();
	
}
