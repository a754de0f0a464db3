package org.json;

import java.util.Iterator;

/** An iterator implementation that iterates JSONArray's.
 *  This is used to iterate over JSON data where they could but don't have to be lists. 
 *  A value that is not a JSONArray is returned once as a single element.
 */
public class JSONListIterator implements Iterator<Object>
{
	/** Initializes the iterator */
	public JSONListIterator(Object o)
	{
		obj_ = o;
		index_ = 0;
	}
	
	public boolean hasNext()
	{
		// A null value yields no elements, and any other non-array yields itself once.
		if (obj_ != null)
		{
			if (obj_ instanceof JSONArray)
			{
				return index_ < ((JSONArray)obj_).length();
			}
			else
			{
				return index_ < 1;
			}
		}
		else
		{
			return false;
		}
	}

	public Object next()
	{
		try
		{
			if (obj_ instanceof JSONArray)
			{
				// The index advances even when get throws.
				return ((JSONArray) obj_).get(index_++);
			}
			else
			{
				++index_;
				return obj_;
			}
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public void remove() { throw new UnsupportedOperationException(); }

	// fields
	private final Object obj_;
	private int index_;
}
