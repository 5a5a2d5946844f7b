package co.pridania.thebudapp.ui.activity;

import android.os.Bundle;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.fragment.GroupMembersFragment;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

/**
 * Shows who is in the group's call. The group comes in the "SDK_GROUP" extra; the hosted
 * GroupMembersFragment keeps it up to date and closes the screen when the call ends.
 */
public class GroupMembersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_members_activity);

        SdkGroup sdkGroup = getIntent().getParcelableExtra("SDK_GROUP");
        initToolBar(sdkGroup.getGroup().getName(), true);
        setFinishNavigationClickListener();

        // The fragment's view exists once the layout is set, which initSdkGroup needs.
        GroupMembersFragment membersFragment =
                (GroupMembersFragment) getFragmentManager().findFragmentById(R.id.group_members_list_fragment);
        membersFragment.initSdkGroup(sdkGroup);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityUtils.activityCloseFromRight(this);
    }
}
