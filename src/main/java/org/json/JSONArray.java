package org.json;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * JSON Array
 * <p/>
 * Use this class instead of the android or org.json classes. It is a
 * wrapper for the JSONSimple JSON library.
 * <p/>
 * Wrapper around json-simple library to provide missing org.json library
 * classes such as {@link org.json.JSONArray}.
 * <p/>
 * For library integrity, a constructor that receives a
 * {@link org.json.simple.JSONArray} object is available to bypass the library
 * from within an object class
 * <p/>
 */
public class JSONArray extends JSON
{
	/**
	 * Wraps without copying. The package-private constructor keeps the json-simple array it is
	 * given, so changes made through either one are seen by both.
	 */
	private final org.json.simple.JSONArray mSimpleJsonArray;

	/**
	 * Default constructor
	 */
	public JSONArray()
	{
		mSimpleJsonArray = new org.json.simple.JSONArray();
	}

	/**
	 * Constructor. Converts string into JSONArray
	 *
	 * @param data
	 *            String in JSON format
	 * @throws JSONException
	 *             Thrown if invalid JSON string
	 */
	@SuppressWarnings("all")
	public JSONArray(final String data) throws JSONException
	{
		try
		{
			JSONParser parser = new JSONParser();
			// The parser returns whatever the top-level value is. A valid document that is not an
			// array, such as "{}", fails this cast and is reported as a JSONException, just like a
			// syntax error.
			mSimpleJsonArray = (org.json.simple.JSONArray) parser.parse(data);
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
	 * Constructor. Reads the rest of the tokener's text as one JSON array
	 *
	 * @param tokener
	 *            Tokener standing before the opening bracket
	 * @throws JSONException
	 *             Thrown if invalid JSON string
	 */
	public JSONArray(JSONTokener tokener) throws JSONException
	{
		this(tokener.nextText());
	}

	/**
	 * For internal use only. Will not be hidden from doc
	 *
	 * @param simpleArray
	 */
	JSONArray(org.json.simple.JSONArray simpleArray)
	{
		mSimpleJsonArray = simpleArray;
	}

	/**
	 * Converts json array to a list of objects
	 *
	 * @return List of objects
	 */
	@SuppressWarnings("unchecked")
	List toList()
	{
		// Builds a separate tree. Nested objects become HashMaps and nested arrays become
		// ArrayLists, recursively. Strings, numbers, booleans and nulls are added as they are.
		List list = new ArrayList<Object>();
		for (Object element : mSimpleJsonArray)
		{
			if (element instanceof org.json.simple.JSONObject)
			{
				list.add(new JSONObject((org.json.simple.JSONObject) element)
						.toMap());
			}
			else if (element instanceof org.json.simple.JSONArray)
			{
				list.add(new JSONArray((org.json.simple.JSONArray) element)
						.toList());
			}
			else
			{
				list.add(element);
			}

		}
		return list;
	}

	org.json.simple.JSONArray getSimpleJsonArray()
	{
		return mSimpleJsonArray;
	}

	public void put(JSONObject jsonObject)
	{
		// Stores the inner json-simple object, not the wrapper, so later reads that cast to
		// org.json.simple.JSONObject succeed.
		mSimpleJsonArray.add(jsonObject.getSimpleJsonObject());
	}

	public void put(String string)
	{
		mSimpleJsonArray.add(string);
	}

	@SuppressWarnings("unchecked")
	public void put(Object value)
	{
		// Wrappers are unwrapped, as in JSONObject.put.
		if (value instanceof JSONObject)
		{
			put((JSONObject) value);
		}
		else if (value instanceof JSONArray)
		{
			mSimpleJsonArray.add(((JSONArray) value).mSimpleJsonArray);
		}
		else
		{
			mSimpleJsonArray.add(value);
		}
	}

	@Override
	public String toString()
	{
		return mSimpleJsonArray.toJSONString();
	}

	@Override
	public String toString(int indentFactor)
	{
		return JSON.toString(mSimpleJsonArray, indentFactor);
	}

	/**
	 * Get the value in specified position. Objects and arrays come wrapped
	 *
	 * @param index
	 *            Position to get the value from
	 * @return Value in specified position
	 * @throws JSONException Index out of bounds
	 */
	public Object get(int index) throws JSONException
	{
		if (index < 0 || index >= mSimpleJsonArray.size())
		{
			throw new JSONException("Index " + index + " out of bounds, object not found");
		}
		return wrap(mSimpleJsonArray.get(index));
	}

	static Object wrap(Object value)
	{
		if (value instanceof org.json.simple.JSONObject)
		{
			return new JSONObject((org.json.simple.JSONObject) value);
		}
		if (value instanceof org.json.simple.JSONArray)
		{
			return new JSONArray((org.json.simple.JSONArray) value);
		}
		return value;
	}

	public int length()
	{
		return mSimpleJsonArray.size();
	}

	/**
	 * Tries to get JSONObject in specified position. Returns null if not
	 * available
	 *
	 * @param index
	 *            Position to get JSONObject from
	 * @return JSONObject in specified position, or null if not available
	 */
	public JSONObject optJSONObject(int index)
	{
		Object object = (index >= 0 && index < mSimpleJsonArray.size()) ? mSimpleJsonArray.get(index) : null;
		JSONObject jsonObject = null;
		try
		{
			if (object != null)
				jsonObject = new JSONObject(
						(org.json.simple.JSONObject) object);
		}
		catch (ClassCastException e)
		{
			// Catch exception, return null
		}
		return jsonObject;
	}

	/**
	 * Get JSONObject in specified position
	 *
	 * @param index
	 *            Position to get JSONObject from
	 * @return JSONObject in specified position
	 * @throws JSONException Object not found exception
	 */
	public JSONObject getJSONObject(int index) throws JSONException
	{
		Object objectData;
		try
		{
			objectData = mSimpleJsonArray.get(index);
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new JSONException("Index " + index
					+ " out of bounds, object not found", e);
		}
		if (objectData == null)
		{
			throw new JSONException("Object not found, index " + index);
		}
		try
		{
			return new JSONObject((org.json.simple.JSONObject) objectData);
		}
		catch (ClassCastException e)
		{
			throw new JSONException("Object of wrong type " + index, e);
		}
	}

	/**
	 * Get integer in specified position
	 *
	 * @param index
	 *            Position to get integer from
	 * @return Integer in specified position
	 * @throws JSONException Object not found exception
	 */
	public int getInt(int index) throws JSONException
	{
		Object objectData = null;
		try
		{
			objectData = mSimpleJsonArray.get(index);
		}
		catch (IndexOutOfBoundsException e)
		{
			// With 3 elements, index 5 gives "Index too large 5, 3".
			throw new JSONException("Index too large " + index + ", "
					+ mSimpleJsonArray.size());
		}
		if (objectData == null)
		{
			throw new JSONException("Object not found " + index);
		}
		try
		{
			// The value's text is parsed, so a stored 7 or the string "7" both give 7. A decimal
			// such as 7.5, or a number outside the int range, throws instead.
			return Integer.parseInt(objectData.toString());
		}
		catch (NumberFormatException e)
		{
			throw new JSONException("Object at " + index + " not an int "
					+ objectData);
		}
	}

	/**
	 * Get string in speciified position
	 * @param index
	 *            Position to get string from
	 * @return String in specified position
	 * @throws JSONException Object not found exception
	 */
	public String getString(int index) throws JSONException
	{
		Object objectData = (index >= 0 && index < mSimpleJsonArray.size()) ? mSimpleJsonArray.get(index) : null;
		if (objectData == null)
		{
			throw new JSONException("Object not found, index " + index);
		}
		try
		{
			// Only real strings pass. A number here throws, unlike optString, which returns any
			// value's text.
			return (String) objectData;
		}
		catch (ClassCastException e)
		{
			throw new JSONException("Object of wrong type " + index, e);
		}
	}

	/**
	 * Tries to get String in specified position. Returns blank string if not
	 * available
	 * @param index
	 *            Position to get string from
	 * @return String in specified position, blank string if not available
	 */
	public String optString(final int index)
	{
		Object objectData = (index >= 0 && index < mSimpleJsonArray.size()) ? mSimpleJsonArray.get(index) : null;
		// A JSON null gives "" here, the same as an element that holds nothing.
		return (objectData == null) ? "" : objectData.toString();
	}
}
