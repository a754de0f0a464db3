/*
 * Helpers around org.json values: streaming array elements, checking or enforcing ascending key
 * order at every object level, and pretty-printing. Pretty-printing serializes the JSON to text,
 * parses it with Jackson into plain maps and lists, and writes it back with a configurable indent
 * and a "key: value" separator.
 */
package cz.talretro.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.util.DefaultIndenter;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static Stream<JSONObject> jsonToStream(JSONArray jsonArray) throws JSONException {
        return jsonToStream(jsonArray, JSONObject.class);
    }

    /**
     * The cast to T is unchecked, so an element of another type is not rejected here but fails
     * where the caller uses it as T. A null array gives an empty stream.
     */
    public static <T> Stream<T> jsonToStream(JSONArray jsonArray, Class<T> jsonClass) throws JSONException {
        if (jsonArray == null) {
            return Stream.empty();
        }

        Stream.Builder<T> builder = Stream.builder();

        for (int i = 0; i < jsonArray.length(); i++) {
            builder.add((T) jsonArray.get(i));
        }

        return builder.build();
    }

    /**
     * Each key is compared only with the one before it in iteration order, and equal neighbours
     * pass. Nested objects are checked recursively, but objects inside arrays are not.
     */
    public static boolean isSorted(JSONObject json) {
        String previousKey = "";
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            if (key.compareTo(previousKey) < 0) {
                return false;
            }
            JSONObject innerJsonObject = json.optJSONObject(key);
            if (innerJsonObject != null && !isSorted(innerJsonObject)) {
                return false;
            }
            previousKey = key;
        }
        return true;
    }

    public static JSONObject sortJson(JSONObject json) throws JSONException {
        JSONObject sortedJson = new JSONObject();
        // Keys go in natural String order, so "B" comes before "a". Arrays are copied unchanged,
        // including any objects inside them.
        for (String key : json.keySet().stream().sorted().collect(Collectors.toList())) {
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                sortedJson.put(key, sortJson((JSONObject) value));
            } else {
                sortedJson.put(key, value);
            }
        }
        return sortedJson;
    }

    public static String toPrettyString(JSONObject json) throws JSONException {
        return toPrettyString(json, 2);
    }

    public static String toPrettyString(JSONObject json, int indentFactor) throws JSONException {
        if (json == null) {
            return "";
        }

        ObjectMapper objectMapper = new ObjectMapper();
        // Each level is indented by indentFactor spaces: 2 gives "  ", 0 gives line breaks with no
        // indent, and a negative value makes String.repeat throw.
        objectMapper.setDefaultPrettyPrinter(new CustomPrettyPrinter(indentFactor));

        try {
            // Parsing into Object keeps the key order of json.toString(), so the output follows
            // the order in which the JSONObject serializes.
            return objectMapper.writerWithDefaultPrettyPrinter()
                    .writeValueAsString(objectMapper.readValue(json.toString(), Object.class));
        } catch (JsonProcessingException e) {
            throw new JSONException(e);
        }
    }

    public static String toPrettyString(String json) throws JSONException {
        return toPrettyString(json, 2);
    }

    public static String toPrettyString(String json, int indentFactor) throws JSONException {
        if (json == null) {
            return "";
        }

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setDefaultPrettyPrinter(new CustomPrettyPrinter(indentFactor));
        
        try {
            return objectMapper.writerWithDefaultPrettyPrinter()
                    .writeValueAsString(objectMapper.readValue(json, Object.class));
        } catch (JsonProcessingException e) {
            throw new JSONException(e);
        }
    }

    private static class CustomPrettyPrinter extends DefaultPrettyPrinter {

        private final int indentation;

        public CustomPrettyPrinter() {
            this(2);
        }

        public CustomPrettyPrinter(int indentation) {
            this.indentation = indentation;
            indentArraysWith(new DefaultIndenter(" ".repeat(indentation), "\n"));
            indentObjectsWith(new DefaultIndenter(" ".repeat(indentation), "\n"));
        }

        /**
         * Jackson requests a fresh printer for each write, and DefaultPrettyPrinter's own
         * createInstance rejects subclasses, so without this override writing fails.
         */
        @Override
        public DefaultPrettyPrinter createInstance() {
            return new CustomPrettyPrinter(indentation);
        }

        @Override
        public void writeObjectFieldValueSeparator(JsonGenerator g) throws IOException {
            g.writeRaw(": ");
        }
        
    }
}
