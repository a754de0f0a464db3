/*
 * Implements the HConfiguration API on top of a BungeeCord YAML Configuration held in the config
 * field. load() makes sure the file and its parent directory exist, parses the file into config
 * and then calls the parent's load. save() writes config back to the same file and then calls the
 * parent's save. Most accessors forward straight to the YAML tree, and the set and commented
 * addDefault variants pass the value to the parent first and then write it into config. config
 * stays null until a load succeeds, so every accessor depends on load having run first.
 */
package com.privinex.bungee.custom.config;

import com.privinex.bungee.BParty;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class HConfigurationBuilder extends HConfiguration {

    /**
     * The parsed YAML tree, replaced on each successful load and written out by save.
     */
    private Configuration config;


    public HConfigurationBuilder(File file, BParty plugin) {
        super(file, plugin);
    }

    @Override
    public boolean isSet(String path) {
        // Behaves like contains: true when the path is present in the YAML tree.
        return this.config.contains(path);
    }

    private static int[] boolConstants;

    static {
        initConstants();
    }

    private static void initConstants() {
        // Evaluates to {1, 0}. Index 1 is 3 & (3 ^ -1), which is 3 & ~3, giving 0.
        boolConstants = new int[2];
        boolConstants[0] = " ".length();
        boolConstants[1] = "   ".length() & ("   ".length() ^ -" ".length());
    }

    @Override
    public short getShort(String path, short defaultValue) {
        return this.config.getShort(path, defaultValue);
    }

    @Override
    public byte getByte(String path) {
        return this.config.getByte(path);
    }

    @Override
    public List<Double> getDoubleList(String path) {
        return this.config.getDoubleList(path);
    }

    @Override
    public void set(String path, Object value, String... comments) {
        // The parent receives the value and comments first, and then the YAML tree stores the
        // value.
        super.set(path, value, comments);
        this.config.set(path, value);
    }

    @Override
    public double getDouble(String path, double defaultValue) {
        return this.config.getDouble(path, defaultValue);
    }

    @Override
    public <T> T get(String path, T defaultValue) {
        return this.config.get(path, defaultValue);
    }

    @Override
    public List<?> getList(String path, List<?> defaultValue) {
        return this.config.getList(path, defaultValue);
    }

    @Override
    public int getInt(String path, int defaultValue) {
        return this.config.getInt(path, defaultValue);
    }

    @Override
    public Object getDefault(String path) {
        return this.config.getDefault(path);
    }

    @Override
    public void addDefault(String path, Object value) {
        // Writes only when the path is absent, so a value already in the file is never replaced by
        // a default. This two-argument form does not go through the parent.
        if (!this.config.contains(path)) {
            this.config.set(path, value);
        }
    }

    @Override
    public List<?> getList(String path) {
        return this.config.getList(path);
    }

    @Override
    public boolean contains(String path) {
        return this.config.contains(path);
    }

    @Override
    public short getShort(String path) {
        return this.config.getShort(path);
    }

    @Override
    public String getString(String path, String defaultValue) {
        return this.config.getString(path, defaultValue);
    }

    @Override
    public List<Float> getFloatList(String path) {
        return this.config.getFloatList(path);
    }

    @Override
    public List<Short> getShortList(String path) {
        return this.config.getShortList(path);
    }

    @Override
    public List<Character> getCharList(String path) {
        return this.config.getCharList(path);
    }

    @Override
    public int getInt(String path) {
        return this.config.getInt(path);
    }

    @Override
    public float getFloat(String path) {
        return this.config.getFloat(path);
    }

    @Override
    public char getChar(String path, char defaultValue) {
        Object value = this.config.get(path, defaultValue);
        // A String is reduced to its first character, so "abc" gives 'a' and an empty string
        // throws. Any other value is cast to Character, which throws ClassCastException for other
        // types.
        return value instanceof String ? ((String) value).charAt(0) : (Character) value;
    }

    @Override
    public byte getByte(String path, byte defaultValue) {
        return this.config.getByte(path, defaultValue);
    }

    @Override
    public boolean isConfigurationSection(String path) {
        // Maps a non-null section to 1 and null to 0, then tests bit 0, so the result is true
        // exactly when getSection returns a section.
        return ((isNotNull(this.config.getSection(path)) ? boolConstants[0] :
                boolConstants[1]) & 1) != 0;
    }

    @Override
    public double getDouble(String path) {
        return this.config.getDouble(path);
    }

    @Override
    public long getLong(String path, long defaultValue) {
        return this.config.getLong(path, defaultValue);
    }

    @Override
    public List<Byte> getByteList(String path) {
        return this.config.getByteList(path);
    }

    @Override
    public boolean getBoolean(String path, boolean defaultValue) {
        return this.config.getBoolean(path, defaultValue);
    }

    @Override
    public String getString(String path) {
        return this.config.getString(path);
    }

    @Override
    public List<Boolean> getBooleanList(String path) {
        return this.config.getBooleanList(path);
    }

    @Override
    public Collection<String> getKeys() {
        return this.config.getKeys();
    }

    @Override
    public Object get(String path) {
        return this.config.get(path);
    }

    @Override
    public void set(String path, Object value) {
        super.set(path, value);
        this.config.set(path, value);
    }

    @Override
    public Configuration getConfigurationSection(String path) {
        return this.config.getSection(path);
    }

    @Override
    public List<Integer> getIntList(String path) {
        return this.config.getIntList(path);
    }

    @Override
    public Configuration getConfig() {
        return this.config;
    }

    @Override
    public HConfiguration save() {
        try {
            // On an IOException the trace is printed and the parent's save still runs, so both
            // paths reach super.save() and return this for chaining.
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(this.config, this.file);
        } catch (IOException e) {
            e.printStackTrace();
            super.save();
            return this;
        }
        super.save();
        return this;
    }

    @Override
    public char getChar(String path) {
        // Uses the same conversion as the defaulted form. If get returns null, unboxing the null
        // Character for the char return throws NullPointerException.
        Object value = this.config.get(path);
        return value instanceof String ? ((String) value).charAt(0) : (Character) value;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    @Override
    public Collection<String> getKeys(boolean deep) {
        return this.config.getKeys();
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    @Override
    public void load() {
        // Missing parent directories are created first, so createNewFile below has a folder to
        // write into.
        File parentFile = this.file.getParentFile();
        if (isZero(parentFile.exists() ? 1 : 0)) {
            parentFile.mkdirs();
        }
        // A missing file is created empty. A failure here is printed, and the load below is still
        // attempted.
        if (isZero(this.file.exists() ? 1 : 0)) {
            try {
                this.file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // If parsing fails, config keeps its previous value (null on a first load), and the
            // parent's load still runs before returning.
            this.config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(this.file);
        } catch (IOException e2) {
            e2.printStackTrace();
            super.load();
            return;
        }
        super.load();
    }

    @Override
    public boolean getBoolean(String path) {
        return this.config.getBoolean(path);
    }

    @Override
    public float getFloat(String path, float defaultValue) {
        return this.config.getFloat(path, defaultValue);
    }

    @Override
    public List<Long> getLongList(String path) {
        return this.config.getLongList(path);
    }

    @Override
    public long getLong(String path) {
        return this.config.getLong(path);
    }

    @Override
    public void addDefault(String path, Object value, String... comments) {
        // Unlike the two-argument form, this one tells the parent about the default and its
        // comments before checking the YAML tree.
        super.addDefault(path, value, comments);
        if (!this.config.contains(path)) {
            this.config.set(path, value);
        }
    }

    @Override
    public List<String> getStringList(String path) {
        return this.config.getStringList(path);
    }
}
