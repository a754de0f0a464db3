/*
 * Wraps a json-simple map so callers build and read JSON objects by key, with toString giving the
 * JSON text. put unwraps JSONObject and JSONArray values to their json-simple forms, so the map
 * holds only json-simple types. The getters cast back to those types and wrap the very same
 * instances, so nested wrappers share storage with this object. The get methods report a missing,
 * null or mistyped value as JSONException, whereas the opt methods fall back to null, an empty
 * string, 0 or false.
 */
package org.json;

import java.util.Set;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Class to manage JSONObject, etc
 *
 */
public class JSONObject {


    /*
     * Reference a JSONObject from the simple package
     */
    private final org.json.simple.JSONObject mSimpleJsonObject;

    public JSONObject() {
        mSimpleJsonObject = new org.json.simple.JSONObject();

    }

    public JSONObject(String data) throws JSONException {
        try {
            JSONParser parser = new JSONParser();
            // Text whose top level is not an object, such as "[1]", is reported as a JSONException
            // through this cast.
            mSimpleJsonObject = (org.json.simple.JSONObject) parser.parse(data);
        } catch (ParseException e) {
            throw new JSONException("Parse Exception", e);
        } catch (ClassCastException e) {
            throw new JSONException("Class Cast Exception", e);
        }
    }

    JSONObject(org.json.simple.JSONObject simpleJsonObject) {
        // Keeps the caller's map itself, so both references see the same entries.
        mSimpleJsonObject = simpleJsonObject;
    }

    org.json.simple.JSONObject getSimpleJsonObject() {
        return mSimpleJsonObject;
    }

    /**
     * JSONObject.put()
     * 
     * @param key
     * @param value JSONArray, JSONObject, String, or other simple object
     */
    @SuppressWarnings("unchecked")
	public void put(String key, Object value) throws JSONException {
        if (key == null) {
        	throw new JSONException("Null key");
        }
        // Unwrapping matters because getJSONArray and getJSONObject cast stored values to
        // json-simple types; a stored wrapper would fail that cast and read as the wrong type.
        if (value instanceof JSONObject) {
            mSimpleJsonObject.put(key, ((JSONObject) value).mSimpleJsonObject);
        } else if (value instanceof JSONArray) {
            mSimpleJsonObject.put(key, ((JSONArray) value).getSimpleJsonArray());
        } else {
            mSimpleJsonObject.put(key, value);
        }
    }

    /**
     * JSONObject.putOpt()
     * 
     * @param key
     * @param value JSONArray, JSONObject, String, or other simple object
     */
    public void putOpt(String key, Object value) {
        // A null key or value leaves the map unchanged, so putOpt never stores a JSON null or
        // replaces an entry with one.
        if ((key == null) || (value == null)) {
            return;
        }
        try {
            put(key, value);
        } catch (JSONException e) {
            // no throw for putOpt
        }
    }


    public String toString() {
        return mSimpleJsonObject.toJSONString();
    }

    public JSONArray optJSONArray(String name) {
        JSONArray array;
        try {
            // A missing key and a key mapped to JSON null both give null here; any other non-array
            // value fails the cast and also yields null.
            org.json.simple.JSONArray simpleArray = (org.json.simple.JSONArray) mSimpleJsonObject.get(name);
            array = simpleArray == null ? null : new JSONArray(simpleArray);
        } catch (ClassCastException e) {
            array = null;
        }
        return array;
    }

    public JSONArray getJSONArray(String name) throws JSONException {
        try {
            // The returned wrapper shares this list, so puts through it change this object's
            // content.
            org.json.simple.JSONArray simpleArray = (org.json.simple.JSONArray) mSimpleJsonObject.get(name);
            if (simpleArray == null) {
                throw new JSONException("Object does not exist " + name);
            }
            return new JSONArray(simpleArray);
        } catch (ClassCastException e) {
            throw new JSONException("Object wrong type " + name, e);
        }
    }

    public JSONObject optJSONObject(String name) {
        JSONObject object;
        try {
            org.json.simple.JSONObject simpleArray = (org.json.simple.JSONObject) mSimpleJsonObject.get(name);
            object = simpleArray == null ? null : new JSONObject(simpleArray);
        } catch (ClassCastException e) {
            object = null;
        }
        return object;
    }

    public JSONObject getJSONObject(String name) throws JSONException {
        try {
            org.json.simple.JSONObject simpleArray = (org.json.simple.JSONObject) mSimpleJsonObject.get(name);
            if (simpleArray == null) {
                throw new JSONException("Object does not exist " + name);
            }
            return new JSONObject(simpleArray);
        } catch (ClassCastException e) {
            throw new JSONException("Object wrong type " + name, e);
        }
    }

    public String optString(String name) {
        return optString(name, "");
    }

    public String optString(String name, String dflt) {
        // Values of any type come back as toString text, e.g. a number 3 as "3"; a key holding
        // JSON null counts as absent and yields dflt.
        Object o = mSimpleJsonObject.get(name);
        if (o == null) {
            return dflt;
        } else {
            return o.toString();
        }
    }

    public String getString(String name) throws JSONException {
        Object o = mSimpleJsonObject.get(name);
        if (o == null) {
            throw new JSONException("Object not found: " + name);
        } else {
            return o.toString();
        }
    }

    public int optInt(String name) {
        Object o = mSimpleJsonObject.get(name);
        int value = 0;
        if (o != null) {
            try {
                // "12" or 12 parses to 12; 3.5, true or a value outside int range leaves the
                // result at 0.
                value = Integer.parseInt(o.toString());
            } catch (NumberFormatException nfe) {
                // ignore
            }
        }
        return value;
    }
    
    public int getInt(String name) throws JSONException {
        Object o = mSimpleJsonObject.get(name);
        if (o == null) {
            throw new JSONException("Object not found: " + name);
        } else {
            try {
                // Uses the same text-based parse as optInt, but a failure raises JSONException
                // instead of returning 0.
                return Integer.parseInt(o.toString());
            } catch (NumberFormatException e) {
                throw new JSONException("Object wrong type: " + name);
            }
        }
    }
    
    public boolean optBoolean(String name) {
        Object o = mSimpleJsonObject.get(name);
        Boolean value = false;
        if (o != null) {
            try {
                // Only a stored Boolean counts; the string "true" fails the cast and leaves false.
                value = (Boolean) o;
            } catch (ClassCastException e) {
                // ignore
            }
        }
        return value;
    }
    
    public boolean getBoolean(String name) throws JSONException {
        Object o = mSimpleJsonObject.get(name);
        if (o == null) {
            throw new JSONException("Object not found: " + name);
        } else {
            try {
                // As in optBoolean, a string such as "true" is the wrong type here, not a boolean.
                return (Boolean) o;
            } catch (ClassCastException e) {
                throw new JSONException("Object wrong type: " + name);
            }
        }
    }
    
    public Set<?> keys() {
        // Returns the map's own key set view, so removing through it removes entries here, and it
        // reflects later puts.
        return mSimpleJsonObject.keySet();
    }

    public void remove(String string) {
        // A key that is not present leaves the map unchanged.
        mSimpleJsonObject.remove(string);
    }

}
