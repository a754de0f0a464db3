package cz.talretro.api;

/**
 * Name and title of an item together with the key and raw text of its translation.
 */
public class TranslationData {

	private final String name;
	private final String title;
	private final String translationKey;
	private final String translationRawString;

	public TranslationData(String name, String title, String translationKey, String translationRawString) {
		this.name = name;
		this.title = title;
		this.translationKey = translationKey;
		this.translationRawString = translationRawString;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getTranslationKey() {
		return translationKey;
	}

	public String getTranslationRawString() {
		return translationRawString;
	}
}
