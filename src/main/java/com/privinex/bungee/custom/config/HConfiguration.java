package com.privinex.bungee.custom.config;

import com.privinex.bungee.BParty;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A YAML settings file of the plug-in. The subclass keeps the values in BungeeCord's Configuration and loads and
 * saves them through its ConfigurationProvider; this class keeps the file and the comments given for a key, which
 * {@link #save()} writes above the key and {@link #load()} reads back.
 */
public abstract class HConfiguration implements IConfig {

    protected final File file;
    private final Map<String, List<String>> comments = new HashMap<>();

    public HConfiguration(File file, BParty plugin) {
        this.file = file;
        this.load();
    }

    /** The subclass keeps the value; the key's comments stay as they are. */
    @Override
    public void set(String path, Object value) {
    }

    @Override
    public void set(String path, Object value, String... comments) {
        this.comment(path, comments);
    }

    @Override
    public void addDefault(String path, Object value, String... comments) {
        this.comment(path, comments);
    }

    @Override
    public List<String> getComments(String path) {
        return this.comments.getOrDefault(path, Collections.emptyList());
    }

    private void comment(String path, String... comments) {
        if (comments != null && comments.length > 0) {
            this.comments.put(path, Arrays.asList(comments));
        }
    }

    /** Writes the comments above their keys in the file the subclass has saved. */
    public HConfiguration save() {
        if (this.comments.isEmpty() || !this.file.isFile()) {
            return this;
        }
        try {
            List<String> lines = new ArrayList<>();
            Deque<Map.Entry<Integer, String>> keys = new ArrayDeque<>();
            for (String line : Files.readAllLines(this.file.toPath(), StandardCharsets.UTF_8)) {
                String path = path(keys, line);
                if (path != null) {
                    String indent = line.substring(0, line.indexOf(line.trim()));
                    this.getComments(path).forEach(comment -> lines.add(indent + "# " + comment));
                }
                lines.add(line);
            }
            Files.write(this.file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    /** Reads the comments written above the keys of the file the subclass has loaded. */
    public void load() {
        this.comments.clear();
        if (!this.file.isFile()) {
            return;
        }
        try {
            List<String> pending = new ArrayList<>();
            Deque<Map.Entry<Integer, String>> keys = new ArrayDeque<>();
            for (String line : Files.readAllLines(this.file.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().startsWith("#")) {
                    pending.add(line.trim().substring(1).trim());
                    continue;
                }
                String path = path(keys, line);
                if (path != null && !pending.isEmpty()) {
                    this.comments.put(path, new ArrayList<>(pending));
                }
                pending.clear();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The dotted path of the key on a line, from the keys above it at a lesser indent; null for other lines. */
    private static String path(Deque<Map.Entry<Integer, String>> keys, String line) {
        String trimmed = line.trim();
        int colon = trimmed.indexOf(':');
        if (colon <= 0 || trimmed.startsWith("-") || trimmed.startsWith("#")) {
            return null;
        }
        int indent = line.indexOf(trimmed);
        while (!keys.isEmpty() && keys.peekLast().getKey() >= indent) {
            keys.removeLast();
        }
        keys.addLast(Map.entry(indent, trimmed.substring(0, colon).replace("'", "")));
        return String.join(".", keys.stream().map(Map.Entry::getValue).toList());
    }
}
