package dk.au.perpos.core.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONTypeWrapper {
	/**
	 * Fold (or wrap) an object into a wrapper object with a type tag
	 * 
	 * @param object
	 *            - JSONObject in need of wrapping
	 * @param kind
	 *            - Type tag of the wrapper
	 * @return a folded (wrapped) JSONObject
	 * @throws JSONException
	 */
	public static JSONObject fold(JSONObject object, String kind)
			throws JSONException {
		// On this fresh object accumulate stores the value just as put would, because "data" is
		// not set yet; a second accumulate on the same key would turn it into an array.
		JSONObject data = new JSONObject();

		// retval: data: {} , kind: some kind
		data.accumulate("data", object);
		data.put("kind", kind);

		return data;
	}

	/**
	 * Unfold (or unwrap) and check the type of a JSON object
	 * 
	 * @param object
	 * @param kind
	 * @return an unfolded JSONObject
	 * @throws JSONException
	 */
	public static JSONObject unfold(JSONObject object, String kind)
			throws JSONException {
		String mykind = object.getString("kind");
		// Any mismatch, including a null expected kind, ends in a JSONException rather than
		// returning the wrong payload.
		if (!mykind.equals(kind)) {
			throw new JSONException(
					"JSON object of different kind. Expected " + kind
							+ " found " + mykind);
		}
		// Throws if "data" is missing or is not an object.
		return object.getJSONObject("data");
	}

	/**
	 * Converts a dict of properties (or keywords) into a JSON object, folded
	 * with type tag keyword#properties
	 * 
	 * @param properties
	 * @return Folded JSONObject
	 * @throws JSONException
	 */
	public static JSONObject getPropertiesAsJSON(Map<String, String> properties)
			throws JSONException {
		JSONObject data = new JSONObject();
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			// A null value makes put remove the key, so such entries are missing after a round
			// trip.
			data.put(entry.getKey(), entry.getValue());
		}
		// This tag must match the one getProperties unfolds with.
		return fold(data, "keyword#properties");
	}

	/**
	 * Returns a map of properties (keywords) from a folded JSON object
	 * 
	 * @param object
	 * @return Map of properties (keywords)
	 * @throws JSONException
	 */
	public static Map<String, String> getProperties(JSONObject object)
			throws JSONException {
		// retval: data: {} , kind: some kind
		Map<String, String> properties = new TreeMap<String, String>();
		// Properties come back sorted by key in the TreeMap, not in JSON order; an empty data
		// object yields an empty map.
		JSONObject unfolded = unfold(object, "keyword#properties");
		Iterator<String> keysIterator = unfolded.keys();
		String[] names = new String[] {};
		List<String> keysList = new ArrayList<String>();
		while (keysIterator.hasNext()) {
			keysList.add(keysIterator.next());
		}
		names = keysList.toArray(names);
		if (names != null) {
			for (String name : names) {
				properties.put(name, unfolded.getString(name));
			}
			return properties;
		} else {
			return properties;
		}
	}

	/**
	 * Extracts the type tag from a folded JSONobject
	 * 
	 * @param object
	 * @return The type tag
	 * @throws JSONException
	 */
	public static String getKind(JSONObject object) throws JSONException {
		// retval: data: {} , kind: some kind
		return object.getString("kind");
	}

}
