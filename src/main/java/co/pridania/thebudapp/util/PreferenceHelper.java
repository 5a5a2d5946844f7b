/*
 * Wraps the default SharedPreferences with typed accessors that store most values as strings and
 * parse them on read, plus Gson for whole objects. An instance must be initialised through init,
 * directly or via the Context constructor, before any accessor is used. Writes go through apply,
 * so they update memory at once and reach disk in the background.
 */
package co.pridania.thebudapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PreferenceHelper {
    private SharedPreferences prefs;
    protected Gson gson;

    protected PreferenceHelper() {

    }

    protected PreferenceHelper(Context context) {
        init(context);
    }

    public void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        GsonBuilder gsonBuilder = new GsonBuilder();

        gson = gsonBuilder.create();
    }

    protected String getStringValue(String name) {
        return prefs.getString(name, null);
    }

    protected int getPrefIntValue(String name) {
        return prefs.getInt(name, 0);
    }

    protected void setPrefIntValue(String name, int val) {
        prefs.edit().putInt(name, val).apply();
    }

    protected long getLongValue(String name) {
        String value = getStringValue(name);
        // A missing key gives 0; the stored text must parse as a long, so "42" gives 42.
        return value == null ? 0 : Long.valueOf(value);
    }

    protected int getIntValue(String name) {
        String value = getStringValue(name);
        // Integer.MIN_VALUE marks a missing key, so callers can tell it apart from a stored 0.
        return value == null ? Integer.MIN_VALUE : Integer.valueOf(value);
    }

    protected boolean getBooleanValue(String name, Boolean defValue) {
        String value = getStringValue(name);
        // Boolean.valueOf is true only for "true" in any letter case; any other stored text, such
        // as "yes", reads as false.
        return value == null ? defValue : Boolean.valueOf(value);
    }

    protected <U> void storeValue(String name, U value) {
        // String.valueOf turns null into the text "null", which is stored; the key is not removed.
        String result = String.valueOf(value);

        prefs.edit().putString(name, result).apply();
    }

    protected <U> void clearValue(String name) {
        prefs.edit().remove(name).apply();
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }

    protected <Z> Z getObjectFromGson(String name, Class<Z> classType) {
        // Gson returns null for a null string, so a missing key yields null.
        return gson.fromJson(getStringValue(name), classType);
    }

    protected <Z> void storeObjectAsGson(String name, Z value) {
        Type listOfTestObject = new TypeToken<Z>(){}.getType();
        String gsonString = gson.toJson(value, listOfTestObject);
        storeValue(name, gsonString);
    }

    /**
     * loaded tells an unread value apart from one read as null, and clear resets both.
     */
    public class CachedValue<T> {
        public boolean loaded = false;
        public T value;

        public CachedValue() {

        }

        public CachedValue(T initValue) {
            loaded = true;
            value = initValue;
        }

        public T init(T setValue) {
            loaded = true;
            value = setValue;
            return value;
        }

        public void clear() {
            loaded = false;
            value = null;
        }
    }
}
