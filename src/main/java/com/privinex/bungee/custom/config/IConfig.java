/*
 * Declares the configuration contract used across the plugin. It offers typed reads by path, most
 * types both with and without a default, plus list reads, writes that may carry comments,
 * defaults, key listing, section checks and access, and the underlying BungeeCord Configuration.
 */
package com.privinex.bungee.custom.config;

import java.util.Collection;
import java.util.List;

import net.md_5.bungee.config.Configuration;

public interface IConfig {

    boolean isSet(String path);

    short getShort(String path, short defaultValue);

    byte getByte(String path);

    List<Double> getDoubleList(String path);

    double getDouble(String path, double defaultValue);

    <T> Object get(String path, T defaultValue);

    Object get(String path);

    void set(String path, Object value);

    /**
     * Form of set that also takes comments to attach to the entry.
     */
    void set(String path, Object value, String... comment);

    boolean isConfigurationSection(String path);

    String getString(String path, String defaultValue);

    String getString(String path);

    double getDouble(String path);

    List<Float> getFloatList(String path);

    List<Short> getShortList(String path);

    List<Character> getCharList(String path);

    int getInt(String path);

    int getInt(String path, int defaultValue);

    void addDefault(String path, Object value);

    void addDefault(String path, Object value, String... comments);

    boolean getBoolean(String path);

    Object getDefault(String path);

    Collection<String> getKeys();

    Collection<String> getKeys(boolean deep);

    Configuration getConfigurationSection(String path);

    List<?> getList(String path);

    List<?> getList(String path, List<?> defaultValue);

    char getChar(String path);

    boolean contains(String path);

    byte getByte(String path, byte defaultValue);

    float getFloat(String path);

    float getFloat(String path, float defaultValue);

    List<Long> getLongList(String path);

    long getLong(String path);

    long getLong(String path, long defaultValue);

    boolean getBoolean(String path, boolean defaultValue);

    List<String> getStringList(String path);

    List<String> getComments(String path);

    List<Integer> getIntList(String path);

    short getShort(String path);

    List<Byte> getByteList(String path);

    List<Boolean> getBooleanList(String path);

    char getChar(String path, char defaultValue);

    /**
     * Exposes the underlying BungeeCord Configuration. HConfigurationBuilder returns its loaded
     * YAML tree, so callers work on the same instance the wrapper reads and saves.
     */
    Configuration getConfig();

}
