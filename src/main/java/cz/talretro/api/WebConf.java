/*
 * Immutable holder of a theme name, normalized once at construction.
 */
package cz.talretro.api;

public final class WebConf {

    private final String theme;

    public WebConf(String themeString) {
        // Null or blank input becomes null and other input is trimmed: " dark " gives "dark", "
        // " gives null.
        this.theme = themeString != null && !themeString.trim().isEmpty() ? themeString.trim() : null;
    }

    public String getTheme() {
        return theme;
    }

}
