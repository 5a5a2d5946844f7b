/*
 * Loads the theme catalogue from themes.json in the app assets, parses each entry into a Theme and
 * caches the resulting list for the life of the instance. init stores the context and triggers the
 * first load; getAllThemes needs that context, so it must not run before init. A theme's id is its
 * index in the JSON array, which is kept even when hidden entries are left out. getThemeId and
 * getThemeById convert between a Theme and that id.
 */
package co.pridania.thebudapp.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import co.pridania.thebudapp.model.Theme;

import com.belravan.client.sdk.dataobjects.user.ThemeId;
import com.belravan.client.sdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeManager implements AppManagerInitializer {

    private static final String THEMES_KEY = "themes";
    private static final String NAME_KEY = "name";
    private static final String BACKGROUND_CONNECTED_KEY = "backgroundConnected";
    private static final String BACKGROUND_DISCONNECTED_KEY = "backgroundDisconnected";
    private static final String THUMBNAIL_KEY = "thumbnail";
    private static final String COLORS_KEY = "colors";
    private static final String COLOR_PREFIX = "c";
    private static final String SHARP = "#";
    private static final String HIDDEN_KEY = "hidden";

    private Context mContext;
    private List<Theme> mAllThemes;
    private Logger mLogger = new Logger(this);

    /**
     * Inverse of getThemeById: position 5 becomes the id "5".
     */
    public static ThemeId getThemeId(Theme theme) {
        return new ThemeId(String.valueOf(theme.getPosition()));
    }

    public Theme getThemeById(ThemeId id) {
        // The id is parsed as an integer and matched against each theme's position. A non-numeric
        // id throws NumberFormatException.
        int position = Integer.parseInt(id.getIdentifier());
        // Matching is by stored position, not list index, because omitted hidden themes leave
        // gaps; if the entry at index 1 is hidden, position 2 is the second element of the list.
        // An id naming a hidden or absent position reaches the exception below.
        for (Theme theme : getAllThemes()) {
            if (theme.getPosition() == position) {
                return theme;
            }
        }
        throw new IndexOutOfBoundsException("No theme at position " + position);
    }

    public Theme getThemeById(String id) {
        return getThemeById(new ThemeId(id));
    }

    @Override
    public void init(BaseApp context) {
        this.mContext = context;
        getAllThemes();
    }

    public List<Theme> getAllThemes() {
        List<Theme> themes;
        // After the first call the cached list is returned as is, even if it is empty or partial.
        if (mAllThemes != null) {
            themes = mAllThemes;
        } else {
            themes = new ArrayList<>();
            try {
                JSONArray jsonThemesArray = new JSONObject(loadThemesJSONFromAssets()).getJSONArray(THEMES_KEY);
                for (int i = 0; i < jsonThemesArray.length(); i++) {
                    Theme theme = new Theme();
                    JSONObject currentJsonObject = (JSONObject) jsonThemesArray.get(i);
                    theme.setName(currentJsonObject.getString(NAME_KEY));
                    Resources r = mContext.getResources();
                    theme.setThumbnailName(getDrawableName(currentJsonObject, THUMBNAIL_KEY), r);
                    // Backgrounds are set only when both keys are present; a theme with just one
                    // of them gets neither.
                    if (currentJsonObject.has(BACKGROUND_CONNECTED_KEY) && (currentJsonObject.has(BACKGROUND_DISCONNECTED_KEY))) {
                        theme.setDisconnectedBackgroundName(getDrawableName(currentJsonObject, BACKGROUND_DISCONNECTED_KEY), r);
                        theme.setConnectedBackgroundName(getDrawableName(currentJsonObject, BACKGROUND_CONNECTED_KEY), r);
                    }
                    // Exactly ten colors are read, from keys c1 to c10, each prefixed with '#'; a
                    // value "1A2B3C" under c1 becomes "#1A2B3C". A missing key throws
                    // JSONException.
                    String[] colors = new String[10];
                    JSONObject colorsObject = currentJsonObject.getJSONObject(COLORS_KEY);
                    for (int j = 0; j < 10; j++) {
                        colors[j] = SHARP + colorsObject.getString(COLOR_PREFIX + (j + 1));
                    }
                    theme.setColors(colors);
                    // Position is the array index i, assigned before the hidden check, so visible
                    // themes keep their original index.
                    theme.setPosition(i);
                    int hidden = currentJsonObject.optInt(HIDDEN_KEY, 0);
                    if (hidden == 0) {
                        themes.add(theme);
                    }
                }
            } catch (JSONException e) {
                // A JSON error stops parsing; themes added before it are kept and cached below,
                // and later entries are not tried again.
                mLogger.e("Can't create JSONObject");
            }
            mAllThemes = themes;
        }
        return themes;
    }

    public String loadThemesJSONFromAssets() {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open("themes.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            // Returns null when the asset cannot be opened or read; the error is only logged.
            mLogger.e("Can't read themes from json", ex);
        }

        return json;
    }

    protected String getDrawableName(JSONObject jsonObject, String tag) throws JSONException {
        // Turns an asset file name into a resource-style name: "night-sky.jpg" becomes
        // "night_sky".
        return jsonObject.getString(tag).replace("-", "_").replace(".jpg", "");
    }

    private Drawable getDrawable(int id) {
        return mContext.getResources().getDrawable(id);
    }

    private int getColor(int colorId) {
        return mContext.getResources().getColor(colorId);
    }
}
