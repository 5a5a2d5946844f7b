/*
 * Renders Theme items as list rows showing a thumbnail and a name, with mContext and getItem
 * supplied by SimpleBaseAdapter. Row views are reused through a holder stored in each view's tag,
 * so findViewById runs only when a row is first inflated.
 */
package co.pridania.thebudapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.model.Theme;
import co.pridania.thebudapp.util.Utils;

import java.util.List;

public class ThemeAdapter extends SimpleBaseAdapter<Theme> {

    public ThemeAdapter(final Context context, final List<Theme> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root layout params of theme_item are not
            // resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.theme_item, null);

            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.theme_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.theme_thumbnail);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that was set as its tag when it was
            // created.
            holder = (ViewHolder) convertView.getTag();
        }

        Theme theme = getItem(position);
        // When the item is null, the row keeps whatever it showed before being recycled.
        if (theme != null) {
            Utils.UI_TRACE_LOGGER.d("getView for theme " + theme.getName());
            holder.imageView.setImageResource(theme.getThumbnailResId());
            holder.txtName.setText(theme.getName());
        }

        return convertView;
    }

    /**
     * An inner class that caches a row's two child views.
     */
    class ViewHolder {
        TextView txtName;
        ImageView imageView;
    }
}
