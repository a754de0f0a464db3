/*
 * Checks three helpers. The first is a class loader that searches a semicolon-separated list of
 * folders. The second is a date formatter bound to a locale and time zone. The third is a resource
 * bundle that formats messages and falls back to the key.
 */
package COM.elrolix.utility;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import COM.elrolix.utility.i18n.FMEPropertyResourceBundle;

class UtilityTest {

  @TempDir
  Path dir;

  @Test
  void classLoaderFindsClassAndResourceAlongThePaths() throws Exception {
    Path empty = Files.createDirectory(dir.resolve("empty"));
    Path classes = Files.createDirectories(dir.resolve("classes/COM/elrolix/utility"));
    Files.copy(getClass().getResourceAsStream("SafeDateTimeFormatter.class"), classes.resolve("SafeDateTimeFormatter.class"));
    Files.writeString(dir.resolve("classes/note.txt"), "hi");
    // The empty folder comes first, so the class and note.txt can only be found in the second
    // entry.
    FilePathClassLoader loader = new FilePathClassLoader(empty + ";" + dir.resolve("classes"));

    Class<?> loaded = loader.loadClass("COM.elrolix.utility.SafeDateTimeFormatter");
    // loadClass asks the parent first, which already holds the test's copy, whereas findClass
    // below defines its own copy from the folder.
    assertSame(SafeDateTimeFormatter.class, loaded, "parent first");
    Class<?> own = loader.findClass("COM.elrolix.utility.SafeDateTimeFormatter");
    assertSame(loader, own.getClassLoader());
    // The path reported is the folder that supplied the last lookup.
    assertEquals(dir.resolve("classes").toAbsolutePath().toString(), loader.getLastSuccessLoadResourcePath());
    assertEquals("hi", new String(loader.getResource("note.txt").openStream().readAllBytes()));
    assertNull(loader.getResource("none.txt"));
    assertThrows(ClassNotFoundException.class, () -> loader.loadClass("x.Missing"));
  }

  @Test
  void dateFormatterFormatsAndParses() {
    SafeDateTimeFormatter formatter = new SafeDateTimeFormatter("yyyy-MM-dd HH:mm", Locale.ROOT, TimeZone.getTimeZone("UTC"));
    // 86,400,000 ms is one day after the epoch, so in UTC it prints midnight of 2 January 1970.
    assertEquals("1970-01-02 00:00", formatter.getDateTime(new Date(86_400_000L)));
    // One hour later: 86,400,000 + 3,600,000 = 90,000,000 ms.
    assertEquals(new Date(90_000_000L), formatter.getDate("1970-01-02 01:00"));
    assertNull(formatter.getDate("not a date"));
  }

  @Test
  void resourceBundleFormatsMessagesAndFallsBackToTheKey() throws Exception {
    Files.writeString(dir.resolve("msgs.properties"), "greet=Hello {0}, you have {1} mails\n100=Number {0}\nbad=broken {\n");
    FMEPropertyResourceBundle bundle = new FMEPropertyResourceBundle();
    bundle.init(Locale.ROOT, "msgs", dir.toString(), null);
    assertEquals("Hello Ann, you have 3 mails", bundle.getString("greet", new Object[] {"Ann", 3}));
    assertEquals("Number 7", bundle.getMessage(100, 7));
    assertEquals("missing", bundle.getString("missing"));
    // The unbalanced brace keeps the pattern from formatting, and the key comes back.
    assertEquals("bad", bundle.getString("bad", new Object[] {1}));
    assertThrows(MissingResourceException.class, () -> bundle.init(Locale.ROOT, "none", dir.toString(), null));
  }
}
