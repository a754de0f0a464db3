package org.json;

/**
 * Reads JSON text from a string, one character at a time, for JSON.parse.
 */
public class JSONTokener {

  private final String source;
  private int index;

  public JSONTokener(String source) {
    this.source = source;
  }

  /** The next character that is not white space, or 0 at the end of the text. */
  public char nextClean() {
    while (index < source.length()) {
      char c = source.charAt(index++);
      if (!Character.isWhitespace(c)) {
        return c;
      }
    }
    index++;
    return 0;
  }

  /** Steps back one character, so that it is read again. */
  public void back() {
    if (index > 0) {
      index--;
    }
  }

  /** The rest of the text, for a JSONObject or JSONArray to parse; the tokener is then at its end. */
  String nextText() {
    String rest = index < source.length() ? source.substring(index) : "";
    index = source.length();
    return rest;
  }
}
