/*
 * Maps a file name to a MIME type, first through a fixed extension table that gives text formats
 * an explicit UTF-8 charset, then through the JDK's name-based guess for anything else.
 */
package cz.talretro.util;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GuessContentType {

    private GuessContentType() {
    }

    /**
     * Keys include the leading dot and match case-sensitively, so "logo.PNG" misses the table and
     * falls through to the JDK lookup.
     */
    private static final Map<String, String> KNOWN_EXTENSIONS = new ConcurrentHashMap<>();

    static {
        KNOWN_EXTENSIONS.put(".js", "text/javascript; charset=utf-8");
        KNOWN_EXTENSIONS.put(".css", "text/css; charset=utf-8");
        KNOWN_EXTENSIONS.put(".html", "text/html; charset=utf-8");
        KNOWN_EXTENSIONS.put(".txt", "text/plain; charset=utf-8");
        KNOWN_EXTENSIONS.put(".xml", "application/xml; charset=utf-8");
        KNOWN_EXTENSIONS.put(".json", "application/json; charset=utf-8");
        KNOWN_EXTENSIONS.put(".png", "image/png");
        KNOWN_EXTENSIONS.put(".pdf", "application/pdf");

    }

    public static String forFile(File file) {
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf('.');
        // Only the last dot counts, so "bundle.min.js" yields ".js". A name without a dot never
        // matches the table, and the fallback may then return null.
        String extension = dotIndex < 0 ? "" : fileName.substring(dotIndex);

        if (KNOWN_EXTENSIONS.containsKey(extension))
            return KNOWN_EXTENSIONS.get(extension);
        else
            return URLConnection.guessContentTypeFromName(fileName);
    }
}
