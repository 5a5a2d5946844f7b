/*
 * Row view for one group settings template value: it inflates the mute_item layout and shows the
 * value's text in the title view, which MuteAdapter also uses as the click target.
 */
package co.pridania.thebudapp.ui.adapter.group;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.BudViewHolder;

import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplateValue;

public class MuteViewHolder extends BudViewHolder<GroupSettingsTemplateValue> {

    @BindView(R.id.mute_title) TextView titleText;


    MuteViewHolder(ViewGroup parent) {
        super(inflate(parent, R.layout.mute_item));
    }

    @Override
    public void bindModel(@NonNull GroupSettingsTemplateValue model) {
        titleText.setText(model.getText());
    }
}
