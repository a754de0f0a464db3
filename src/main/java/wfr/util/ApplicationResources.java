package wfr.util;

import wfr.com.WFRSystem;
import wfr.database.DBConnection;
import wfr.sys.HTMLInterface.ComponentProperty;

/**
 * Translations of a system's own texts from its base language into the users' languages. They come from the
 * system's database, by queries the code hides: none is loaded, so each text stays as the system writes it.
 */
public class ApplicationResources {
	private final WFRSystem system;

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

	/** The key (a text in baseLanguage) in targetLanguage: with no translation loaded, the key itself. */
	public String translate(String key, String baseLanguage, String targetLanguage) {
		return key;
	}

	/** Would write the system's translations from its database into a file; their queries are hidden. */
	public void generateTranslationsFile() {
	}
}
