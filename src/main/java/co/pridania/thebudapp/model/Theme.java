/*
 * Describes one color theme: its position, name, thumbnail, connected and disconnected
 * backgrounds, and a list of color strings. Drawable names are resolved to resource ids in the
 * app's package. When a background name or id is missing, the matching drawable getter falls back
 * to a solid color from the list. Lightness is judged from a weighted brightness of one chosen
 * color, and the theme passes through a Parcel in a fixed field order.
 */
package co.pridania.thebudapp.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class Theme implements Parcelable {

    public static final int SINGLE_THEME_COLORS_AMOUNT = 10;
    private int position;
    private String name;
    private String connectedBackgroundName;
    private String disconnectedBackgroundName;
    private int disconnectedBackgroundResId;
    private int connectedBackgroundResId;
    private int thumbnailResId;
    private String thumbnailName;
    private String[] colors;

    public Theme(int position, String themeName, int themeResId) {
        this.position = position;
        name = themeName;
        thumbnailResId = themeResId;
    }

    public Theme() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; a new field has to be
     * added at the same point in both.
     */
    private Theme(Parcel in) {
        position = in.readInt();
        name = in.readString();
        thumbnailResId = in.readInt();
        thumbnailName = in.readString();
        connectedBackgroundName = in.readString();
        disconnectedBackgroundName = in.readString();
        connectedBackgroundResId = in.readInt();
        disconnectedBackgroundResId = in.readInt();
        // Parcel.readStringArray fills a preallocated array and throws if the stored length
        // differs from it, so colors must hold exactly SINGLE_THEME_COLORS_AMOUNT entries when the
        // theme is written.
        colors = new String[SINGLE_THEME_COLORS_AMOUNT];
        in.readStringArray(colors);
    }

    public static final Parcelable.Creator<Theme> CREATOR
            = new Parcelable.Creator<Theme>() {
        public Theme createFromParcel(Parcel in) {
            return new Theme(in);
        }

        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(name);
        dest.writeInt(thumbnailResId);
        dest.writeString(thumbnailName);
        dest.writeString(connectedBackgroundName);
        dest.writeString(disconnectedBackgroundName);
        dest.writeInt(connectedBackgroundResId);
        dest.writeInt(disconnectedBackgroundResId);
        dest.writeStringArray(colors);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getThumbnailResId() {
        return thumbnailResId;
    }

    /**
     * Setting the name also resolves its resource id; getIdentifier returns 0 when no drawable of
     * that name exists.
     */
    public void setThumbnailName(String thumbnailName, Resources resources) {
        this.thumbnailName = thumbnailName;
        this.thumbnailResId = getDrawableResId(thumbnailName, resources);
    }

    public void setColors(String[] colors) {
        this.colors = colors;
    }

    /**
     * Recomputes both background ids from the stored names without changing the names.
     */
    public void refreshBackgroundsResIds(Resources resources) {
        refreshConnectedBackgroundResId(resources);
        refreshDisconnectedBackgroundResId(resources);
    }

    public void setDisconnectedBackgroundName(String disconnectedBackgroundName, Resources resources) {
        this.disconnectedBackgroundName = disconnectedBackgroundName;
        refreshDisconnectedBackgroundResId(resources);
    }

    public void setConnectedBackgroundName(String connectedBackgroundName, Resources resources) {
        this.connectedBackgroundName = connectedBackgroundName;
        refreshConnectedBackgroundResId(resources);
    }

    public Drawable getConnectedDrawable(Context context) {
        Drawable drawable;
        // A null name, or an id of 0 because no drawable was found, falls back to a solid fill of
        // color 1.
        if (connectedBackgroundName == null || connectedBackgroundResId == 0) {
            drawable = new ColorDrawable(getColor(1));
        } else {
            Resources resources = context.getResources();
            drawable = resources.getDrawable(connectedBackgroundResId);
        }
        return drawable;
    }

    public Drawable getDisconnectedDrawable(Context context) {
        Drawable drawable;
        // Uses the same fallback as the connected case, with color 2.
        if (disconnectedBackgroundName == null || disconnectedBackgroundResId == 0) {
            drawable = new ColorDrawable(getColor(2));
        } else {
            Resources resources = context.getResources();
            drawable = resources.getDrawable(disconnectedBackgroundResId);
        }
        return drawable;
    }

    /**
     * Checks only the names, never the resource ids.
     */
    public boolean isSolidColorTheme() {
        return connectedBackgroundName == null && disconnectedBackgroundName == null;
    }

    // Color numbers are 1-based
    public int getColor(int number) {
        // For example, number 1 reads colors[0]; Color.parseColor throws IllegalArgumentException
        // for a string it cannot parse.
        return Color.parseColor(colors[number - 1]);
    }

    public boolean isMainBackgroundLight() {
        return isLightColor(6);
    }

    public boolean isGroupBackgroundLight() {
        return isLightColor(4);
    }

    private boolean isLightColor(int colorNumber) {
        int color = getColor(colorNumber);
        // Extracts the 8-bit red, green and blue channels from the packed int; alpha is ignored.
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = (color >> 0) & 0xFF;
        // The weights sum to 1000, so white reaches the maximum of 255000 and the threshold 127500
        // is half of that. Pure red gives 255 * 299 = 76245, which is not light.
        double brightness = (red * 299) + (green * 587) + (blue * 114);
        return brightness > 127500;
    }

    private int getDrawableResId(String name, Resources resources) {
        // Searches the drawable type in the app's package and returns 0 when no name matches.
        return resources.getIdentifier(name, "drawable",
                "co.pridania.thebudapp");
    }

    private void refreshDisconnectedBackgroundResId(Resources resources) {
        this.disconnectedBackgroundResId = getDrawableResId(disconnectedBackgroundName, resources);
    }

    private void refreshConnectedBackgroundResId(Resources resources) {
        this.connectedBackgroundResId = getDrawableResId(connectedBackgroundName, resources);
    }
}
