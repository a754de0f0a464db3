package org.json;

public abstract class JSON {
  
  public static JSON parse(String str) throws JSONException {
    return JSON.parse(new JSONTokener(str));
  }
  
  public static JSON parse(JSONTokener tok) throws JSONException {
    char c = tok.nextClean();
    // Step back so the JSONObject or JSONArray constructor reads the opening bracket itself.
    tok.back();
    switch (c) {
      case '{':
        return new JSONObject(tok);
      case '[':
        return new JSONArray(tok);
    }
    throw new JSONException("JSONException: "+c+" is not a valid JSON start char");
  }
  
  public abstract String toString(int l);

}
