package wfr.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.sys.HTMLInterface.ComponentProperty;

/**
 * Translations of a system's own texts from its base language into the users' languages. They are read from the
 * files &lt;systems folder&gt;/&lt;system code&gt;/translations/&lt;language&gt;.properties (text in the base
 * language = translated text).
 */
public class ApplicationResources {
	private static Logger logger = Logger.getLogger(ApplicationResources.class);

	private final WFRSystem system;
	private final Map<String, Properties> translations = new HashMap<String, Properties>();

	public ApplicationResources(WFRSystem system, DBConnection db) {
		this.system = system;
	}

	/** The language the system's texts are written in. */
	public String getBaseLanguage() {
		String base = system.getProperty(ComponentProperty.IDIOMA_BASE);
		if (base == null || base.trim().length() == 0)
			return String.valueOf(Resources.DEFAULT_LOCALE);
		return base.trim();
	}

	/** The key (a text in baseLanguage, or the system's base language when null) in targetLanguage; the key itself when it has no translation. */
	public String translate(String key, String baseLanguage, String targetLanguage) {
		if (key == null || key.length() == 0 || targetLanguage == null)
			return key;
		String base = baseLanguage == null || baseLanguage.trim().length() == 0 ? getBaseLanguage() : baseLanguage.trim();
		if (base.equalsIgnoreCase(targetLanguage))
			return key;
		Properties target = translations.get(targetLanguage);
		return target == null ? key : target.getProperty(key, key);
	}

	/** Reads the system's translation files, one a language. */
	public void generateTranslationsFile() {
		translations.clear();
		File[] files = new File(WFRConfig.systemsDir() + File.separator + system.getCode() + File.separator + "translations").listFiles();
		if (files == null)
			return;
		for (File file : files) {
			String name = file.getName();
			if (!file.isFile() || !name.endsWith(".properties"))
				continue;
			Properties p = new Properties();
			try {
				Reader in = new InputStreamReader(new FileInputStream(file), Settings.CHARSET);
				try {
					p.load(in);
				} finally {
					in.close();
				}
				translations.put(name.substring(0, name.length() - ".properties".length()), p);
			} catch (Exception e) {
				logger.error("", system.getCode(), file.getPath(), e);
			}
		}
	}
}
