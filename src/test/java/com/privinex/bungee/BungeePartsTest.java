/*
 * Drives the proxy plug-in's configuration class by reflection alone. config builds one over a
 * file, and call finds a public method by name and argument count. The tests check that values and
 * comments survive a save and reload, and that typed getters convert what the file holds.
 */
package com.privinex.bungee;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The proxy plug-in's classes are built apart (target/bparty) and kept off the class path, as the proxy loads
 * them from the plug-in's jar alone; these tests reach them through a class loader of their own.
 */
class BungeePartsTest {
    private static URLClassLoader loader;

    @BeforeAll
    static void open() throws Exception {
        // One loader serves all tests and is closed once after them.
        loader = new URLClassLoader(new URL[]{Path.of("target/bparty").toUri().toURL()});
    }

    @AfterAll
    static void close() throws Exception {
        loader.close();
    }

    private static Object config(File file) throws Exception {
        // BParty's Class is needed only as the constructor's second parameter type; false avoids
        // initializing it, and null is passed for the plug-in.
        Class<?> plugin = Class.forName("com.privinex.bungee.BParty", false, loader);
        return loader.loadClass("com.privinex.bungee.custom.config.HConfigurationBuilder")
                .getConstructor(File.class, plugin).newInstance(file, null);
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length
                    && (args.length < 3 || method.isVarArgs())) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    void configurationSavesValuesAndCommentsAndLoadsThemBack(@TempDir Path dir) throws Exception {
        File file = dir.resolve("BParty/config.yml").toFile();
        Object config = config(file);
        assertTrue(file.isFile(), "load creates the folder and the file");

        call(config, "addDefault", "party.size", 8, new String[]{"Most members"});
        call(config, "set", "party.public", true, new String[]{"Open to all", "by default"});
        call(config, "set", "prefix", "&b");
        call(config, "save");
        String saved = Files.readString(file.toPath());
        // Each comment is written as a # line above its key.
        assertTrue(saved.indexOf("# Most members") < saved.indexOf("size:"), saved);

        Object loaded = config(file);
        assertEquals(8, call(loaded, "getInt", "party.size"));
        assertEquals(true, call(loaded, "getBoolean", "party.public"));
        assertEquals("&b", call(loaded, "getString", "prefix"));

        call(loaded, "addDefault", "party.size", 4, new String[]{"Most members"});
        call(loaded, "addDefault", "prefix", "&a");
        // Defaults apply only to keys the file does not hold.
        assertEquals(8, call(loaded, "getInt", "party.size"), "a default keeps the value the file holds");
        assertEquals("&b", call(loaded, "getString", "prefix"));
    }

    @Test
    void readsNumbersAndCharactersAsTheFileHoldsThem(@TempDir Path dir) throws Exception {
        File file = dir.resolve("config.yml").toFile();
        Files.writeString(file.toPath(), "size: 8\nratio: 1.5\nmark: x\n");
        Object config = config(file);
        // The same 8 comes back as a short and as a byte; the default 1 goes unused because the
        // key exists.
        assertEquals((short) 8, call(config, "getShort", "size"));
        assertEquals((byte) 8, call(config, "getByte", "size", (byte) 1));
        assertEquals(1.5f, call(config, "getFloat", "ratio"));
        // A missing key returns the given default of 3.
        assertEquals((short) 3, call(config, "getShort", "missing", (short) 3));
        assertEquals('x', call(config, "getChar", "mark"));
    }
}
