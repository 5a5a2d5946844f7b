/*
 * Typed readers over a parsed JSON-like map. Each reader returns null when the map or the key is
 * absent, and the primitive variants turn that null into 0 or false.
 */
package info.quavinia.base.net.httpclient;

import java.util.List;
import java.util.Map;

public class StructContentUtil {

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Map<String, Object> json, String mapName) {
        return json != null ? (Map<String, Object>) json.get(mapName) : null;
    }

    public static String getString(Map<String, Object> json, String propertyName) {
        return json != null ? (String) json.get(propertyName) : null;
    }
    
    public static Boolean getBoolean(Map<String, Object> json, String propertyName) {
        Boolean result = null;
        if (json != null) {
            Object tmp = json.get(propertyName);
            if (tmp != null) {
                // Strings are parsed, so "TRUE" gives true and any other text such as "yes" gives
                // false; a value that is neither a String nor a Boolean throws ClassCastException.
                result = tmp instanceof String ? Boolean.parseBoolean((String)tmp) : (Boolean)tmp;
            }
        }
        return result;
    }
    
    public static Integer getInteger(Map<String, Object> json, String propertyName) {        
        // Parses the value's toString(), so both the String "42" and the Integer 42 give 42, while
        // a Double 42.0 becomes "42.0" and throws NumberFormatException.
        return json != null && json.get(propertyName) != null ? Integer.parseInt(json.get(propertyName).toString()) : null;
    }

    public static Float getFloat(Map<String, Object> json, String propertyName) {
        return json != null && json.get(propertyName) != null ? Float.parseFloat(json.get(propertyName).toString()) : null;
    }
    
    public static Long getLong(Map<String, Object> json, String propertyName) {
        return json != null && json.get(propertyName) != null ? Long.parseLong(json.get(propertyName).toString()) : null;
    }

    /**
     * A missing key, a null map and a stored 0 all give 0 and cannot be told apart.
     */
    public static int getInt(Map<String, Object> json, String propertyName) {
        Integer result = getInteger(json, propertyName);
        return result != null ? result : 0;
    }
    
    public static  boolean getBool(Map<String, Object> json, String propertyName) {
        Boolean result = getBoolean(json, propertyName);
        return result != null ? result : false;
    }
    
    public static Object getAbstractObject(Map<String, Object> json, String propertyName) {
        return json != null ? json.get(propertyName) : null;
    }
    
    /**
     * The element type is not checked here; a list holding non-map elements only fails when an
     * element is read as a Map.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> getListOfMaps(Map<String, Object> json, String arrayName) {
        return json != null ? (List<Map<String, Object>>)json.get(arrayName) : null;
    }
    
    @SuppressWarnings("unchecked")
    public static List<String> getListOfStrings(Map<String, Object> json, String arrayName) {
        return json != null ? (List<String>)json.get(arrayName) : null;
    }
    
    /**
     * Treats null as an empty list, so a result from getListOfMaps can be passed straight in.
     */
    public static int getListSize(List<?> list) {
        return list != null ? list.size() : 0;
    }
    
}
