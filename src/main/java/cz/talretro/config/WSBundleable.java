/*
 * Declares lookups of display text, either by an int value or by a string key, each read from a
 * named base file. Each lookup has overloads that add a language code, first-letter
 * capitalization, lower-casing or format arguments. The overloads with the most parameters are the
 * fullest form of each group. No implementation is shown, so defaults for omitted parameters are
 * up to the implementing class.
 */
package cz.talretro.config;

public interface WSBundleable {
    //FULL TITLE
    String getFullTitle(int value, String baseFileName);
    /**
     * Each abbreviation overload mirrors the full-title overload just above it and is marked
     * deprecated.
     */
    @Deprecated
    String getAbbreviation(int value, String baseFileName);

    String getFullTitle(int value, String baseFileName, boolean firstLetterCapitalized);
    @Deprecated
    String getAbbreviation(int value, String baseFileName, boolean firstLetterCapitalized);

    String getFullTitle(int value, String baseFileName, String languageISO);
    @Deprecated
    String getAbbreviation(int value, String baseFileName, String languageISO);

    String getFullTitle(int value, String baseFileName, String languageISO, boolean firstLetterCapitalized);
    @Deprecated
    String getAbbreviation(int value, String baseFileName, String languageISO, boolean firstLetterCapitalized);


    //MESSAGE
    String getMessageTitle(String key, String baseFileName);
    /**
     * The varargs form takes arguments for the text found under the key, alongside the plain
     * key-only form above.
     */
    String getMessageTitle(String key, String baseFileName, Object ... arguments);


    //TITLE
    String getTitle(int value, String baseFileName);
    String getTitle(int value, String baseFileName, boolean firstLetterCapitalized);
    String getTitle(int value, String baseFileName, boolean firstLetterCapitalized, Object ... arguments);

    String getTitle(int value, String baseFileName, String languageISO);
    String getTitle(int value, String baseFileName, String languageISO, boolean firstLetterCapitalized);
    String getTitle(int value, String baseFileName, String languageISO, boolean firstLetterCapitalized, Object ... arguments);

    /**
     * This is the only overload with a useLowerCase flag next to firstLetterCapitalized, so it is
     * the broadest title lookup.
     */
    String getTitle(int value, String baseFileName, String languageISO, boolean firstLetterCapitalized, boolean useLowerCase, Object ... arguments);
}
