/*
 * ListFragment over the groups stored in App.preferenceManager. onActivityCreated builds the
 * adapter and makes the fragment its own click listener. A tap toggles the group in
 * mSelectedGroups and redraws the list, and getView shows a check mark for each group in that
 * list, so the selection is the one state that both the click handler and the adapter read.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.util.ImageUtils;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's stored groups and toggles a selection on tap. The host collects the selection
 * with getSelectedGroupIds when its selectFinish runs.
 */
public class GroupSelectFragment extends ListFragment implements AdapterView.OnItemClickListener {

    /**
     * Implemented by the screens hosting the contact and group pickers; called when the user
     * confirms the selection.
     */
    public interface OnGroupSelectListener {
        void selectFinish();
    }

    /**
     * Kept in pick order. Membership follows Group.equals, since remove and contains compare that
     * way.
     */
    private final List<Group> mSelectedGroups = new ArrayList<>();
    private GroupAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The stored groups are read once, when the activity is created.
        mAdapter = new GroupAdapter(getActivity(), App.preferenceManager.getGroupsList());
        setListAdapter(mAdapter);
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Group group = mAdapter.getItem(position).getGroup();
        // remove returns false when the group was not selected, so one call both deselects and
        // tells whether to add. Tap A gives [A], tap B gives [A, B], tap A again gives [B].
        if (!mSelectedGroups.remove(group)) {
            mSelectedGroups.add(group);
        }
        // Redraws every row so each check mark matches the new selection.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The selected groups in the order they were picked; empty when none is selected.
     */
    public List<Group> getSelectedGroupIds() {
        // A copy is returned, so the caller can change it without touching the fragment's
        // selection.
        return new ArrayList<>(mSelectedGroups);
    }

    private class GroupAdapter extends ArrayAdapter<SdkGroup> {

        GroupAdapter(Context context, List<SdkGroup> groups) {
            super(context, R.layout.group_selectable_item, groups);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when given. Every shown field is set below, so nothing from
            // its previous group stays visible.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.group_selectable_item, parent, false);
            SdkGroup sdkGroup = getItem(position);
            Group group = sdkGroup.getGroup();
            ((TextView) view.findViewById(R.id.title_group)).setText(group.getName());
            ((TextView) view.findViewById(R.id.tv_description_group)).setText(group.getGroupDescription());
            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
            // shift when a group is toggled.
            view.findViewById(R.id.iv_check).setVisibility(mSelectedGroups.contains(group) ? View.VISIBLE : View.INVISIBLE);
            // The image is set on every bind, so a recycled row does not keep the previous group's
            // picture.
            ImageUtils.setImage((SimpleDraweeView) view.findViewById(R.id.profile_image), sdkGroup.imagePath());
            return view;
        }
    }
}
