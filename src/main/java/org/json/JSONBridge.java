/*
 * Converts plain Java values into the org.json model by recursing through arrays, lists and maps
 * and turning each into a JSONArray or JSONObject whose elements are converted in turn.
 */
package org.json;

import java.util.List;
import java.util.Map;

public class JSONBridge {
    @SuppressWarnings("unchecked")
    public static Object toJsonObject( Object data ) throws JSONException {
        
        // A null input becomes an empty JSONObject rather than JSON null, so a null list element
        // shows up as {}.
        if(data == null)
            return new JSONObject();
        else if( data.getClass().isArray() ) {
            JSONArray ret = new JSONArray();
            for( Object elem : (Object[]) data )
                ret.put( toJsonObject( elem ));
            return ret;
        } else if( data instanceof List ) {
            JSONArray ret = new JSONArray();
            for( Object elem : (List) data )
                ret.put( toJsonObject( elem ));
            return ret;
        } else if( data instanceof Map ) {
            JSONObject ret = new JSONObject();
            Map<String,?> map = (Map) data;
            // Each value is converted recursively, so nested maps and lists become nested JSON.
            for( Map.Entry<String,?> entry : map.entrySet() )
                ret.put( entry.getKey(), toJsonObject( entry.getValue() ));
            return ret;
        } else if( data instanceof Boolean )
            return data;
        else if( data instanceof Number )
            return data;
        else
            return data.toString();
    }
}
