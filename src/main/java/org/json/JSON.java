/*
 * Parses text into a JSONObject or JSONArray, chosen by the first non-blank character, and prints
 * json-simple values (Maps, Lists and scalars) as indented JSON. Printing recurses with a depth
 * counter and leaves indentation, key output and delimiters to one JSONPrint made per call.
 * Escaping and scalar output go through json-simple's JSONValue.
 */
package org.json;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;

public abstract class JSON {
  
  public static JSON parse(String str) throws JSONException {
    return JSON.parse(new JSONTokener(str));
  }
  
  public static JSON parse(JSONTokener tok) throws JSONException {
    char c = tok.nextClean();
    // Step back so the JSONObject or JSONArray constructor reads the opening bracket itself.
    tok.back();
    // Only '{' and '[' can start a document, so a bare scalar such as 42 falls through to the
    // exception.
    switch (c) {
      case '{':
        return new JSONObject(tok);
      case '[':
        return new JSONArray(tok);
    }
    throw new JSONException("JSONException: "+c+" is not a valid JSON start char");
  }
  
  public abstract String toString(int indentFactor);

  /** Writes the string as a JSON string literal: quoted, with escapes. */
  public static void quote(Writer writer, String string) throws IOException {
    writer.write('"');
    writer.write(JSONValue.escape(string));
    writer.write('"');
  }

  /**
   * Gives the same output as the Writer form, but needs no IOException because appending to a
   * StringBuffer cannot fail.
   */
  public static void quote(StringBuffer buffer, String string) {
    buffer.append('"').append(JSONValue.escape(string)).append('"');
  }

  /** Prints a json-simple value, its nested members indented by indentFactor spaces a level. */
  static String toString(Object value, int indentFactor) {
    JSONPrint print = new JSONPrint(indentFactor, ' ');
    print.setQuoteKey(true);
    StringBuffer buffer = new StringBuffer();
    // The top-level value starts at depth 0, and each nested Map or List adds one level.
    write(print, buffer, value, 0);
    return buffer.toString();
  }

  private static void write(JSONPrint print, StringBuffer buffer, Object value, int depth) {
    if (value instanceof Map) {
      buffer.append('{');
      // The delimiter starts empty so separators go only between entries; for example, two entries
      // get one delimiter.
      String delimiter = "";
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        buffer.append(delimiter);
        print.indentKey(buffer, depth + 1);
        print.appendKey(buffer, String.valueOf(entry.getKey()));
        write(print, buffer, entry.getValue(), depth + 1);
        delimiter = print.arrayDelimiter;
      }
      // An empty map prints as {} with no line break; otherwise the closing brace is indented back
      // to the parent's depth.
      if (!((Map<?, ?>) value).isEmpty()) {
        print.indentKey(buffer, depth);
      }
      buffer.append('}');
    } else if (value instanceof List) {
      buffer.append('[');
      String delimiter = "";
      for (Object element : (List<?>) value) {
        buffer.append(delimiter);
        print.indentArray(buffer, depth + 1);
        write(print, buffer, element, depth + 1);
        delimiter = print.arrayDelimiter;
      }
      if (!((List<?>) value).isEmpty()) {
        print.indentArray(buffer, depth);
      }
      buffer.append(']');
    } else {
      // Any value that is not a Map or List, such as a string, number or boolean, is serialised by
      // json-simple.
      buffer.append(JSONValue.toJSONString(value));
    }
  }

}
