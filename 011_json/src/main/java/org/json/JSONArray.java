/*
 * Wraps a json-simple list so callers build and read JSON arrays by index, with toString giving
 * the JSON text. JSONObject reaches the same list through the package-private constructor and
 * getSimpleJsonArray, so wrappers share storage with their parent instead of copying it. The get
 * methods report a missing, null or mistyped element as JSONException, while the opt methods
 * return a fallback instead.
 */
package org.json;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Class to manage JSON arrays, backed by a json-simple array
 *
 */
public class JSONArray {

    /*
     * Reference a JSONArray from the simple package
     */
    private final org.json.simple.JSONArray mSimpleJsonArray;

    public JSONArray() {
        mSimpleJsonArray = new org.json.simple.JSONArray();
    }

    public JSONArray(String data) throws JSONException {
        try {
            JSONParser parser = new JSONParser();
            // Text whose top level is not an array, such as "{}", fails this cast and is reported
            // as a JSONException.
            mSimpleJsonArray = (org.json.simple.JSONArray) parser.parse(data);
        } catch (ParseException e) {
            throw new JSONException("Parse Exception", e);
        } catch (ClassCastException e) {
            throw new JSONException("Class Cast Exception", e);
        }
    }

    JSONArray(org.json.simple.JSONArray simpleJsonArray) {
        // Keeps the caller's list itself, so later changes through either reference are seen by
        // both.
        mSimpleJsonArray = simpleJsonArray;
    }

    org.json.simple.JSONArray getSimpleJsonArray() {
        return mSimpleJsonArray;
    }

    @SuppressWarnings("unchecked")
    public void put(JSONObject object) {
        // Stores the object's underlying map rather than the wrapper, so getJSONObject can cast it
        // back; a null object throws NullPointerException here.
        mSimpleJsonArray.add(object.getSimpleJsonObject());
    }

    @SuppressWarnings("unchecked")
    public void put(String string) {
        mSimpleJsonArray.add(string);
    }

    public String toString() {
        return mSimpleJsonArray.toJSONString();
    }

    @SuppressWarnings("rawtypes")
    public int length() {
        return mSimpleJsonArray.size();
    }


    @SuppressWarnings("rawtypes")
    public JSONObject optJSONObject(int index) {
        JSONObject o = null;
        // The index must lie in 0 to length()-1, since get throws IndexOutOfBoundsException here;
        // only a null or non-object element yields null.
        Object object = mSimpleJsonArray.get(index);
        if (object != null)
            try {
                o = new JSONObject((org.json.simple.JSONObject) object);
            } catch (ClassCastException e) {
                o = null;
            }
        return o;
    }
    
    @SuppressWarnings("rawtypes")
    public JSONObject getJSONObject(int index) throws JSONException {

        Object o;
        try {
            o = mSimpleJsonArray.get(index);
        } catch (IndexOutOfBoundsException e) {
            throw new JSONException("Index " + index + " out of bounds, object not found", e);
        }
        if (o == null)
            throw new JSONException("Object not found, index " + index);
        try {
            return new JSONObject((org.json.simple.JSONObject) o);
        } catch (ClassCastException e) {
            throw new JSONException("Object of wrong type " + index, e);
        }
    }
    
    @SuppressWarnings("rawtypes")
    public int getInt(int index) throws JSONException {
        Object o = null;
        try {
            o = mSimpleJsonArray.get(index);
        } catch (IndexOutOfBoundsException e) {
            throw new JSONException("Index too large " + index + ", " + mSimpleJsonArray.size());
        }
        if (o == null)
            throw new JSONException("Object not found " + index);

        try {
            // Numbers go through their text, so a parsed 7 gives "7" and then 7, and the string
            // "7" also works, but 7.5 or a value beyond int range fails.
            return Integer.parseInt(o.toString());
        } catch (NumberFormatException e) {
            throw new JSONException("Object at " + index + " not an int " + o);
        }

    }
    
    @SuppressWarnings("rawtypes")
    public String getString(int index) throws JSONException {
        Object o = mSimpleJsonArray.get(index);
        if (o == null)
            throw new JSONException("Object not found, index " + index);
        try {
            // Only actual strings pass; a number element throws here, unlike optString, which
            // returns its text.
            return (String) o;
        } catch (ClassCastException e) {
            throw new JSONException("Object of wrong type " + index, e);
        }
    }
    
    @SuppressWarnings("rawtypes")
    public String optString(int index) {
        Object o = mSimpleJsonArray.get(index);
        // A null element gives an empty string; any other value gives its toString text, e.g. 42
        // becomes "42".
        String s = o == null ? "" : o.toString();
        return s;
    }

}
