/*
 * Writes a small XML file into a temporary folder, reads it back through Config, then checks a
 * path where no file exists.
 */
package wfr.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A sectioned XML config file read through Config, as WFRConfig and the admin web service read theirs. */
class ConfigTest {

    @Test
    void readsSectionsKeysAndRepeatedKeysAsLists(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("admin.xml");
        // Each group is found by its name attribute and each item by its own; the two host items
        // share a name, which makes them a list.
        Files.writeString(file, "<config><group name=\"Administrador\"><item name=\"login\">admin</item>"
                + "<item name=\"port\">8080</item><item name=\"host\">a</item><item name=\"host\">b</item></group></config>");
        Config config = new Config(file.toString());
        assertEquals("admin", config.get("Administrador", "login"));
        // getInt parses the item text, and the three-argument form gives its default when the key
        // is absent.
        assertEquals(8080, config.getInt("Administrador", "port"));
        assertEquals(7, config.getInt("Administrador", "missing", 7));
        assertEquals(List.of("a", "b"), config.getList("Administrador", "host"));
        assertEquals(List.of("Administrador"), config.getGroupsNames());

        // A file that does not exist yields an empty config instead of an error.
        Config none = new Config(dir.resolve("none.xml").toString());
        assertFalse(none.exists("Administrador"));
        assertTrue(none.getGroupsNames().isEmpty());
    }
}
