package cz.talretro.api;

/**
 * Localized texts of one resource bundle: titles, descriptions and messages by key.
 */
public interface BundleAccessor {

	String getActionTitle(String key);

	String getDialogTitle(String key);

	String getLabelDescription(String key);

	String getLabelTitle(String key);

	String getMessage(String itemName, String defaultMessage);

	String getMessage(String itemName, String defaultMessage, Object... params);
}
