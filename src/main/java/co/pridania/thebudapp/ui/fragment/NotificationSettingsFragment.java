/*
 * Shows eight switches, one per notification flag of a UserSettings built from the host activity's
 * intent, and hands the edited settings back as the activity result. The ids in SWITCHES, the
 * getter order in onCreateView and the setter order in onCheckedChanged must line up index by
 * index. Any toggle rewrites all eight flags from the switches' current states and sets the result
 * again.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import co.pridania.thebudapp.R;

import com.belravan.client.sdk.dataobjects.user.UserSettings;

/**
 * The content of NotificationSettingsActivity, missing from the sources and written from what its
 * host implies: it edits the user's notification settings handed in as "EXTRA_SETTINGS" and hands
 * the edited copy back under the same key with RESULT_OK, which SettingsFragment saves.
 */
public class NotificationSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Order is the contract: SWITCHES[i] pairs with values[i] in onCreateView and with
     * isChecked(i) in onCheckedChanged. A new switch has to be added at the same index in all
     * three places.
     */
    private static final int[] SWITCHES = {R.id.sw_consolidate_group, R.id.sw_consolidate_direct,
            R.id.sw_contact_creates_public, R.id.sw_contact_joins_public, R.id.sw_invited_joins,
            R.id.sw_joins_my_group, R.id.sw_others_i_create_public, R.id.sw_others_i_join_public};

    private UserSettings mSettings;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.notification_settings_fragment, container, false);
        // Edits go to this new UserSettings object, and it is this object that onCheckedChanged
        // puts into the result.
        mSettings = new UserSettings((UserSettings) getActivity().getIntent().getParcelableExtra("EXTRA_SETTINGS"));
        boolean[] values = {mSettings.isConsolidateGroupNotifications(), mSettings.isConsolidateDirectMessageNotifications(),
                mSettings.isNotifyMeWhenContactCreatesPublicGroup(), mSettings.isNotifyMeWhenContactJoinsPublicGroup(),
                mSettings.isNotifyMeWhenUserIInvitedJoinsBud(), mSettings.isNotifyMeWhenUserJoinsAGroupICreated(),
                mSettings.isNotifyOthersWhenICreateAPublicGroup(), mSettings.isNotifyOthersWhenIJoinAPublicGroup()};
        for (int i = 0; i < SWITCHES.length; i++) {
            CompoundButton button = (CompoundButton) mView.findViewById(SWITCHES[i]);
            // setChecked runs before the listener is attached, so filling in the initial values
            // neither calls onCheckedChanged nor sets a result.
            button.setChecked(values[i]);
            button.setOnCheckedChangeListener(this);
        }
        return mView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every switch is read, not only buttonView, so mSettings matches the whole screen
        // whichever switch changed.
        mSettings.setConsolidateGroupNotifications(isChecked(0));
        mSettings.setConsolidateDirectMessageNotifications(isChecked(1));
        mSettings.setNotifyMeWhenContactCreatesPublicGroup(isChecked(2));
        mSettings.setNotifyMeWhenContactJoinsPublicGroup(isChecked(3));
        mSettings.setNotifyMeWhenUserIInvitedJoinsBud(isChecked(4));
        mSettings.setNotifyMeWhenUserJoinsAGroupICreated(isChecked(5));
        mSettings.setNotifyOthersWhenICreateAPublicGroup(isChecked(6));
        mSettings.setNotifyOthersWhenIJoinAPublicGroup(isChecked(7));
        // A result is set only after a toggle. If the user changes nothing, the caller gets the
        // activity's default result, RESULT_CANCELED, and has no settings to save.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_SETTINGS", mSettings));
    }

    /**
     * Looks the switch up in mView on each call. index must be 0 to 7, the range of SWITCHES.
     */
    private boolean isChecked(int index) {
        return ((CompoundButton) mView.findViewById(SWITCHES[index])).isChecked();
    }
}
