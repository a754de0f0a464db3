package org.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * JSON Object
 * <p/>
 * Use this class instead of the android or org.json classes. It is a
 * wrapper for the JSONSimple JSON library.
 * <p/>
 * For library integrity, a constructor that receives a
 * {@link org.json.simple.JSONObject} object is available to bypass the library
 * from within an object class
 * <p/>
 *
 */
public class JSONObject extends JSON
{
	/**
	 * Same sharing rule as JSONArray. The package-private constructor keeps the given json-simple
	 * object, and getSimpleJsonObject hands out that same instance.
	 */
	private final org.json.simple.JSONObject mSimpleJsonObject;

	/**
	 * Default constructor
	 */
	public JSONObject()
	{
		mSimpleJsonObject = new org.json.simple.JSONObject();
	}

	/**
	 * Constructor. Converts java object map to JSONObject
	 *
	 * @param map
	 *            Java object map
	 */
	public JSONObject(Map map)
	{
		// The json-simple object is a HashMap, so this copies the entries shallowly. Later changes
		// to map itself are not seen, but nested values stay shared.
		mSimpleJsonObject = new org.json.simple.JSONObject(map);
	}

	/**
	 * Constructor. Converts string into JSONObject
	 *
	 * @param data
	 *            String in JSON format
	 * @throws org.json.JSONException
	 *             Thrown if invalid JSON string
	 */
	@SuppressWarnings("unchecked")
	public JSONObject(final String data) throws JSONException
	{
		try
		{
			JSONParser parser = new JSONParser();
			// A valid document whose top level is an array, such as "[]", fails this cast and is
			// reported as a JSONException.
			mSimpleJsonObject = (org.json.simple.JSONObject) parser.parse(data);
		}
		catch (ParseException e)
		{
			throw new JSONException("Parse Exception", e);
		}
		catch (ClassCastException e)
		{
			throw new JSONException("Class Cast Exception", e);
		}
	}

	/**
	 * Constructor. Reads the rest of the tokener's text as one JSON object
	 *
	 * @param tokener
	 *            Tokener standing before the opening brace
	 * @throws org.json.JSONException
	 *             Thrown if invalid JSON string
	 */
	public JSONObject(JSONTokener tokener) throws JSONException
	{
		this(tokener.nextText());
	}

	/**
	 * Constructor. Reads a JSON object from a UTF-8 stream, to its end
	 *
	 * @param in
	 *            Stream holding text in JSON format
	 * @throws org.json.JSONException
	 *             Thrown if the stream can't be read or holds invalid JSON
	 */
	public JSONObject(InputStream in) throws JSONException
	{
		this(read(in));
	}

	private static String read(InputStream in) throws JSONException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new JSONException("IO Exception", e);
		}
	}

	/**
	 * For internal use only. Will not be hidden from doc
	 *
	 * @param simpleObject SimpleJSON Object
	 */
	JSONObject(org.json.simple.JSONObject simpleObject)
	{
		mSimpleJsonObject = simpleObject;
	}

	org.json.simple.JSONObject getSimpleJsonObject()
	{
		return mSimpleJsonObject;
	}

	/**
	 * Converts JSONObject to Java Object Map
	 *
	 * @return Java Object map
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> toMap()
	{
		// Produces a separate tree of HashMaps and lists, recursing through nested objects and
		// arrays. Every key is stored by its toString text.
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Object key : keySet())
		{
			Object value = mSimpleJsonObject.get(key);
			if (value instanceof org.json.simple.JSONObject)
			{
				map.put(key.toString(), new JSONObject(
						(org.json.simple.JSONObject) value).toMap());
			}
			else if (value instanceof org.json.simple.JSONArray)
			{
				map.put(key.toString(), new JSONArray(
						(org.json.simple.JSONArray) value).toList());
			}
			else
			{
				map.put(key.toString(), value);
			}
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public void put(final String key, final Object value) throws JSONException
	{
		if (key == null)
		{
			throw new JSONException("Null key");
		}
		if (value == null)
		{
			mSimpleJsonObject.remove(key);
			return;
		}
		// Wrappers are unwrapped so the tree holds only json-simple types. A stored wrapper would
		// make the casts in getJSONObject and getJSONArray fail.
		if (value instanceof JSONObject)
		{
			mSimpleJsonObject.put(key, ((JSONObject) value).mSimpleJsonObject);
		}
		else if (value instanceof JSONArray)
		{
			mSimpleJsonObject.put(key, ((JSONArray) value)
					.getSimpleJsonArray());
		}
		else
		{
			mSimpleJsonObject.put(key, value);
		}
	}

	/**
	 * Puts the value if the name is free; otherwise the values under the name
	 * are gathered in an array, the new one last
	 *
	 * @param key Name of the value
	 * @param value Value to add
	 * @throws org.json.JSONException Null key
	 */
	@SuppressWarnings("unchecked")
	public void accumulate(final String key, final Object value) throws JSONException
	{
		Object old = mSimpleJsonObject.get(key);
		if (old == null)
		{
			put(key, value);
			return;
		}
		JSONArray array;
		if (old instanceof org.json.simple.JSONArray)
		{
			array = new JSONArray((org.json.simple.JSONArray) old);
		}
		else
		{
			array = new JSONArray();
			array.put(old);
		}
		array.put(value);
		put(key, array);
	}

	public void putOpt(final String key, final Object value)
	{
		// A null key or null value does nothing. This check means put's null-key exception cannot
		// arise, so the catch is only a guard.
		if (key != null && value != null)
		{
			try
			{
				put(key, value);
			}
			catch (JSONException e)
			{
				// Suppress
			}
		}
	}

	@Override
	public String toString()
	{
		return mSimpleJsonObject.toJSONString();
	}

	@Override
	public String toString(int indentFactor)
	{
		return JSON.toString(mSimpleJsonObject, indentFactor);
	}

	/**
	 * Gives the JSON text of a value: objects and arrays as they print,
	 * strings quoted, null as null
	 *
	 * @param value Value to write
	 * @return JSON text of the value
	 */
	public static String valueToString(Object value)
	{
		if (value instanceof JSON)
		{
			return value.toString();
		}
		return org.json.simple.JSONValue.toJSONString(value);
	}

	/**
	 * Whether a value stands under the specified name
	 *
	 * @param name Name to look up
	 * @return true if the name is present
	 */
	public boolean has(String name)
	{
		return mSimpleJsonObject.containsKey(name);
	}

	/**
	 * Get the value with the specified name. Objects and arrays come wrapped
	 *
	 * @param name Name of object to get
	 * @return Value with specified name
	 * @throws org.json.JSONException Object not found exception
	 */
	public Object get(String name) throws JSONException
	{
		Object objectData = mSimpleJsonObject.get(name);
		if (objectData == null && !mSimpleJsonObject.containsKey(name))
		{
			throw new JSONException("Object not found: " + name);
		}
		return JSONArray.wrap(objectData);
	}

	/**
	 * Finds the String with specified name
	 *
	 * @param name Name of object to get
	 * @return The value's text, or empty if not available
	 */
	public Optional<String> findString(String name)
	{
		return Optional.ofNullable(mSimpleJsonObject.get(name)).map(Object::toString);
	}

	/**
	 * Tries to get JSONArray with specified name. Returns null if not available
	 *
	 * @param name Name of object to get
	 * @return JSONArray with specified name, or null if not available
	 */
	public JSONArray optJSONArray(String name)
	{
		JSONArray array = null;
		try
		{
			// A value of another type lands in the catch and yields null, the same result as a
			// missing name.
			org.json.simple.JSONArray simpleArray = (org.json.simple.JSONArray) mSimpleJsonObject
					.get(name);
			if (simpleArray != null)
			{
				array = new JSONArray(simpleArray);
			}
		}
		catch (ClassCastException e)
		{
			// Fail, return null
		}
		return array;
	}

	/**
	 * Get JSONArray with specified name
	 *
	 * @param name Name of object to get
	 * @return JSONArray with specified name
	 * @throws org.json.JSONException Object not found exception
	 */
	public JSONArray getJSONArray(String name) throws JSONException
	{
		try
		{
			// A missing name and a wrong type both throw, but with different messages.
			org.json.simple.JSONArray simpleArray = (org.json.simple.JSONArray) mSimpleJsonObject
					.get(name);
			if (simpleArray == null)
			{
				throw new JSONException("Object does not exist " + name);
			}
			return new JSONArray(simpleArray);
		}
		catch (ClassCastException e)
		{
			throw new JSONException("Object wrong type " + name, e);

		}
	}

	/**
	 * Tries to get JSONObject with specified name. Returns null if not
	 * available
	 *
	 * @param name Name of object to get
	 * @return JSONObject with specified name, or null if not available
	 */
	public JSONObject optJSONObject(String name)
	{
		JSONObject object = null;
		try
		{
			org.json.simple.JSONObject simpleObject = (org.json.simple.JSONObject) mSimpleJsonObject
					.get(name);
			if (simpleObject != null)
			{
				object = new JSONObject(simpleObject);
			}
		}
		catch (ClassCastException e)
		{
			// Wrong type, return null
		}
		return object;
	}

	/**
	 * Get JSONObject with specified name
	 *
	 * @param name Name of object to get
	 * @return JSONObject with specified name
	 * @throws org.json.JSONException Object not found exception
	 */
	public JSONObject getJSONObject(String name) throws JSONException
	{
		try
		{
			org.json.simple.JSONObject simpleObject = (org.json.simple.JSONObject) mSimpleJsonObject
					.get(name);
			if (simpleObject == null)
			{
				throw new JSONException("Object does not exist " + name);
			}
			return new JSONObject(simpleObject);
		}
		catch (ClassCastException e)
		{
			throw new JSONException("Object wrong type " + name, e);
		}
	}

	/**
	 * Tries to get String with specified name. Returns blank string if not
	 * available
	 *
	 * @param name Name of object to get
	 * @return String with specified name, blank string if not availble
	 */
	public String optString(String name)
	{
		return optString(name, "");
	}

	/**
	 * Tries to get String with specified name. Returns supplied fail value if
	 * not available
	 *
	 * @param name Name of object to get
	 * @param failValue String to use if object missing
	 * @return String with specified name, failValue if not available
	 */
	public String optString(String name, String failValue)
	{
		Object objectData = mSimpleJsonObject.get(name);
		String data = failValue;
		if (objectData != null)
		{
			// Any present value is turned into text, so a number 5 gives "5" and a nested object
			// gives its JSON.
			data = objectData.toString();
		}
		return data;
	}

	/**
	 * Get String with specified name
	 *
	 * @param name Name of object to get
	 * @return String with specified name
	 * @throws org.json.JSONException Object not found exception
	 */
	public String getString(String name) throws JSONException
	{
		Object objectData = mSimpleJsonObject.get(name);
		if (objectData == null)
		{
			throw new JSONException("Object not found: " + name);
		}
		// Numbers and booleans are returned as their text rather than failing, unlike
		// JSONArray.getString.
		return objectData.toString();
	}

	/**
	 * Tries to get Integer with specified name. Returns 0 if not available
	 *
	 * @param name Name of object to get
	 * @return Integer with specified name, 0 if not available
	 */
	public int optInt(String name)
	{
		Object objectData = mSimpleJsonObject.get(name);
		int data = 0;
		try
		{
			// A stored 12 gives 12. Values such as 12.5, "abc" or a number beyond the int range
			// give 0, the same as a missing name or a stored 0.
			if (objectData != null)
				data = Integer.parseInt(objectData.toString());
		}
		catch (NumberFormatException e)
		{
			// Suppress
		}
		return data;
	}

	/**
	 * Get Integer with specified name
	 *
	 * @param name Name of object to get
	 * @return Integer with specified name
	 * @throws org.json.JSONException Object not found exception
	 */
	public int getInt(String name) throws JSONException
	{
		Object objectData = mSimpleJsonObject.get(name);
		if (objectData == null)
		{
			throw new JSONException("Object not found: " + name);
		}
		int data;
		try
		{
			// The text is parsed, so the string "12" is accepted as well as the number 12.
			data = Integer.parseInt(objectData.toString());
		}
		catch (NumberFormatException e)
		{
			throw new JSONException("Object wrong type: " + name);
		}
		return data;
	}

	/**
	 * Tries to get Boolean with specified name. Returns false if not available
	 *
	 * @param name Name of object to get
	 * @return Boolean with specified name, false if not available
	 */
	public boolean optBoolean(String name)
	{
		Object objectData = mSimpleJsonObject.get(name);
		Boolean data = false;
		if (objectData != null)
		{
			try
			{
				// Only a JSON boolean counts. The string "true" gives false.
				data = (Boolean) objectData;
			}
			catch (ClassCastException e)
			{
				// Suppress
			}
		}
		return data;
	}

	/**
	 * Get Boolean with specified name
	 *
	 * @param name Name of object to get
	 * @return Boolean with specified name
	 * @throws org.json.JSONException Object not found exception
	 */
	public boolean getBoolean(String name) throws JSONException
	{
		Object objectData = mSimpleJsonObject.get(name);
		if (objectData == null)
		{
			throw new JSONException("Object not found: " + name);
		}
		Boolean data;
		try
		{
			data = (Boolean) objectData;
		}
		catch (ClassCastException e)
		{
			throw new JSONException("Object wrong type: " + name);
		}
		return data;
	}

	/**
	 * Gets the set of JSONObject keys
	 *
	 * @return A set of JSONObject keys
	 */
	@SuppressWarnings("unchecked")
	public Set<String> keySet()
	{
		// keySet is a live view of the map, so removing a key from the returned set removes it
		// from this object.
		return mSimpleJsonObject.keySet();
	}

	/**
	 * Iterates the JSONObject keys
	 *
	 * @return An iterator over the JSONObject keys
	 */
	public Iterator<String> keys()
	{
		return keySet().iterator();
	}

	/**
	 * Removes the value with the specified name
	 *
	 * @param name
	 *            Name to be removed
	 */
	public void remove(String name)
	{
		// Removing a name that is absent does nothing.
		mSimpleJsonObject.remove(name);
	}

}
