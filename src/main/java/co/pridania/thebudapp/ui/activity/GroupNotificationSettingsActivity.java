package co.pridania.thebudapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;

/**
 * Edits a group's notification settings: the user's own ones and, for the owner, the group-wide
 * defaults. Leaving the screen returns the edited copy of the group as "SDK_GROUP" with RESULT_OK;
 * nothing is sent to the server here, the group editor saves it.
 */
public class GroupNotificationSettingsActivity extends BaseActivity {

    private static final String EXTRA_SDK_GROUP = "SDK_GROUP";

    private SdkGroup mSdkGroup;
    private boolean mUserIsOwner;
    private Switch mNotifyMessages;
    private Spinner mNotifyLive;
    private Switch mNotifyUsersMessages;
    private Spinner mNotifyUsersLive;

    public static Intent getCallingIntent(Context context, SdkGroup sdkGroup) {
        Intent intent = new Intent(context, GroupNotificationSettingsActivity.class);
        intent.putExtra(EXTRA_SDK_GROUP, sdkGroup);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_notification_settings_activity);
        initToolBar(getString(R.string.notifications), true);
        setFinishNavigationClickListener();

        mSdkGroup = getIntent().getParcelableExtra(EXTRA_SDK_GROUP);
        Group group = mSdkGroup.getGroup();
        mUserIsOwner = group.getCreatorId().equals(App.preferenceManager.getCurrentUser().getUserId());

        mNotifyMessages = (Switch) findViewById(R.id.notify_messages_switch);
        mNotifyLive = initLiveSpinner(R.id.notify_live_spinner, group.getNotifyUserOnGroupLiveType());
        mNotifyMessages.setChecked(group.getNotifyUserOnNewMessages());

        // Group-wide defaults are the owner's to change, as in the group editor.
        if (mUserIsOwner) {
            findViewById(R.id.group_wide_settings).setVisibility(View.VISIBLE);
            mNotifyUsersMessages = (Switch) findViewById(R.id.notify_users_messages_switch);
            mNotifyUsersLive = initLiveSpinner(R.id.notify_users_live_spinner, group.getNotifyUsersOnGroupLiveType());
            mNotifyUsersMessages.setChecked(group.getNotifyUsersOnNewMessages());
        }
    }

    private Spinner initLiveSpinner(int spinnerId, Group.NotifyUserOnGroupLiveType type) {
        Spinner spinner = (Spinner) findViewById(spinnerId);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.group_live_notification_types, R.layout.row_spn);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        spinner.setAdapter(adapter);
        spinner.setSelection(type.ordinal());
        return spinner;
    }

    /**
     * Every way out (back, up arrow) hands the edited group back to the caller.
     */
    @Override
    public void finish() {
        Group group = mSdkGroup.getGroup();
        Group.NotifyUserOnGroupLiveType[] types = Group.NotifyUserOnGroupLiveType.values();
        group.setNotifyUserOnNewMessages(mNotifyMessages.isChecked());
        group.setNotifyUserOnGroupLiveType(types[mNotifyLive.getSelectedItemPosition()]);
        if (mUserIsOwner) {
            group.setNotifyUsersOnNewMessages(mNotifyUsersMessages.isChecked());
            group.setNotifyUsersOnGroupLiveType(types[mNotifyUsersLive.getSelectedItemPosition()]);
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_SDK_GROUP, mSdkGroup);
        setResult(RESULT_OK, data);
        super.finish();
        ActivityUtils.activityCloseFromRight(this);
    }
}
