/*
 * Shows the signed-in user's name, email, avatar and organization row, and lets the user edit
 * these and notification settings before saving them as one update. The user comes from stored
 * preferences or saved state, then from sticky UpdateUserEvent posts and from profile results.
 * Each of these paths goes through populateUser, which also resets the selected organization.
 * Child screens and setImage record pending edits in fields, and isAnythingChanged compares those
 * fields with the held user. The options menu shows the check item only when a change is reported,
 * and tapping it builds a new User and hands it to the mediator as a notification, guarded by a
 * network check.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.ISettingsMediator;
import co.pridania.thebudapp.api.mediators.core.CoreProgressMediator;
import co.pridania.thebudapp.api.mediators.ui.SettingsMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.model.CropSpec;
import co.pridania.thebudapp.ui.activity.MemberOrganizationActivity;
import co.pridania.thebudapp.ui.activity.NotificationSettingsActivity;
import co.pridania.thebudapp.ui.activity.UserProfileActivity;
import co.pridania.thebudapp.ui.event.UpdateUserEvent;
import co.pridania.thebudapp.ui.utils.ActivityUtils;
import co.pridania.thebudapp.ui.utils.CircleTransform;
import co.pridania.thebudapp.util.NetworkOperationsHelper;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.organization.Organization;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserSettings;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends BaseFragment {

    protected static final String EMPTY_NAME = "EMPTY_NAME";
    /**
     * Request codes for child screens, 1119, 1120 and 1121. Deriving each one by adding one keeps
     * them distinct, so onActivityResult can tell the results apart.
     */
    public static final int SELECT_ORGANIZATION = 1119;
    public static final int SELECT_NOTIFICATION_SETTINGS = SELECT_ORGANIZATION + 1;
    public static final int SELECT_PROFILE_SETTINGS = SELECT_NOTIFICATION_SETTINGS + 1;
    @BindView(R.id.tvUserName)
    TextView mUserName;

    @BindView(R.id.tvUserEmail)
    TextView mUserEmail;

    @BindView(R.id.ci_profile_image)
    CircleImageView mCircleImageView;

    @BindView(R.id.lvOrganization)
    View organizationView;

    /**
     * Path of a newly picked avatar. Any non-empty value makes isAnythingChanged report a change.
     */
    protected String mImagePath;
    protected CropSpec mCropSpec;

    /**
     * Registered with the facade while the fragment is started, and removed by
     * ISettingsMediator.NAME on stop and on destroy.
     */
    private SettingsMediator mMediator;
    /**
     * Set through setUIAccordingToNetworkState, and decides whether the check menu item is
     * enabled.
     */
    private boolean isNetworkAvailable;
    /**
     * User last passed to populateUser or returned by the profile screen. It is the baseline that
     * pending edits are compared against, and the value saved across recreation.
     */
    private User mUser;
    /**
     * Pending organization choice, which populateUser resets to the user's first organization.
     */
    private Organization selectedOrganization;
    /**
     * Notification settings returned by the settings screen, null until a result comes back. After
     * that it is also passed into that screen each time it is opened again.
     */
    private UserSettings mNewSeeting;

    public SettingsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        Toolbar myToolbar = (Toolbar) view.findViewById(R.id.my_toolbar);
        myToolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.red_v3));
        ((AppCompatActivity) getActivity()).setSupportActionBar(myToolbar);
        updateToolBar(getString(R.string.settings));
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The mediator is built here because it takes the inflated view. The anonymous subclass
        // hides the notification after the base done handling has run.
        mMediator = new SettingsMediator(ISettingsMediator.NAME, getActivity(), view, (IBaseMediatorSupport) getActivity()) {
            @Override
            public void actionDoneOk() {
                super.actionDoneOk();

                mMediator.hideNotification();
                return;
            }
        };
        getFacade().registerMediator(mMediator);

        User user;
        // On first creation the stored current user is shown. After recreation the user saved
        // under EXTRA_USER is used instead, so a profile edit returned earlier survives a
        // rotation.
        if (savedInstanceState == null) {
            user = App.preferenceManager.getCurrentUser();
        } else {
            user = savedInstanceState.getParcelable("EXTRA_USER");
        }
        populateUser(user);

        // Every fifth tap on the toolbar sends an issue report by e-mail
        view.findViewById(R.id.my_toolbar).setOnClickListener(new View.OnClickListener() {
            private int mClicksCount;

            @Override
            public void onClick(View view) {
                mClicksCount++;
                // Keeps the counter in the range 0 to 4. Taps 5, 10, 15 and so on bring it back to
                // 0, and each of those sends the report.
                mClicksCount = mClicksCount % 5;
                if (mClicksCount == 0) {
                    Utils.sendEmailIssueReport(getActivity());
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onViewCreated.
        outState.putParcelable("EXTRA_USER", mUser);
    }

    /**
     * Called with a picked image. The path is kept so that isAnythingChanged sees a change, and
     * the file is shown at once in the avatar view.
     */
    public void setImage(String imagePath, CropSpec cropSpec) {

        Utils.TRACE_LOGGER.d("avatar image original size = " + new File(imagePath).length() + " bytes");

        mImagePath = imagePath;
        mCropSpec = cropSpec;

        Picasso.with(getActivity())
                .load("file://" + imagePath)
                .into(mCircleImageView);

    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The check item is enabled only when the network is available and visible only while an
        // edit is pending. The invalidateOptionsMenu calls elsewhere make this run again after
        // each change.
        menu.findItem(R.id.menu_check).setEnabled(isNetworkAvailable);
        menu.findItem(R.id.menu_check).setVisible(isAnythingChanged());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.check_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here also delivers any sticky UpdateUserEvent that was posted while the
        // fragment was stopped.
        EventBus.getDefault().register(this);
        // Re-registers the mediator that onStop removed, so it is active again when the fragment
        // returns to the foreground.
        getFacade().registerMediator(mMediator);
    }

    @Override
    public void onStop() {
        // Both removals mirror onStart, so events and mediator notifications stop while the
        // fragment is stopped.
        EventBus.getDefault().unregister(this);
        getFacade().removeMediator(ISettingsMediator.NAME);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateUserEvent(UpdateUserEvent updateUserEvent) {
        populateUser(updateUserEvent.getUser());
        // The sticky event is removed after use so that the next registration in onStart does not
        // apply the same user again.
        EventBus.getDefault().removeStickyEvent(updateUserEvent);
        // Rebuilds the menu so the check item reflects the new baseline user.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        getFacade().removeMediator(ISettingsMediator.NAME);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            case R.id.menu_check:
                update();
                break;
        }
        // Both handled cases still fall through to the superclass, and its return value is passed
        // back.
        return super.onOptionsItemSelected(item);
    }

    private void update() {
        // When nothing is pending, confirming simply closes the screen.
        if (!isAnythingChanged()) {
            getActivity().finish();
        } else {
            // The trimmed text is what gets sent, while isAnythingChanged compares the text as
            // typed.
            final String display = mUserName.getText().toString().trim();

            // Starts from the stored current user rather than mUser, then overwrites the name, the
            // organizations and, if one was chosen, the settings.
            final User currentUser = new User(App.preferenceManager.getCurrentUser());
            currentUser.setDisplayName(display);
            // The user's organization list is replaced by a one-element list holding only the
            // selected organization.
            currentUser.setOrganizations(Arrays.asList(selectedOrganization));
            if (mNewSeeting != null) {
                currentUser.setSettings(mNewSeeting);
            }

            // The request runs only through executeCheckingNetwork, which receives the
            // TopLevelMediator retrieved from the facade as its progress mediator. The cast throws
            // if that mediator is of another type.
            NetworkOperationsHelper.executeCheckingNetwork(new Runnable() {
                @Override
                public void run() {
                    // The mediator sends the update request and then forces the progress display.
                    // The actionDoneOk override hides the notification afterwards.
                    mMediator.sendNotification("SettingsUpdateUserRequest", currentUser);
                    mMediator.actionInProgressForceDisplay();
                }
            }, (CoreProgressMediator) getFacade().retrieveMediator("TopLevelMediator"), false);
        }
    }

    /**
     * Checks in order and returns at the first difference: display name, then the selected
     * organization against the user's first one, then a picked image path, then settings. For
     * example, with the name unchanged and mImagePath set, it returns true at the third check
     * without comparing settings. Requires mUser to be set and to have at least one organization.
     */
    public boolean isAnythingChanged() {
        boolean nameChanged = !mUser.getDisplayName().equals(getDisplay());
        if (nameChanged) {
            return true;
        }

        boolean orgChanged = !mUser.getOrganizations().get(0).equals(selectedOrganization);
        if (orgChanged) {
            return true;
        }

        boolean imageChanged = !TextUtils.isEmpty(mImagePath);
        if (imageChanged) {
            return true;
        }

        // A null mNewSeeting means no settings result has come back yet, which counts as
        // unchanged.
        boolean settingsChanged = mNewSeeting != null && !mNewSeeting.equals(mUser.getSettings());
        return settingsChanged;
    }

    @OnClick({R.id.lvOrganization})
    void organizationClick() {
        Intent organizationIntent = MemberOrganizationActivity.getCallingIntent(getActivity(), mUser, false);
        startActivity(organizationIntent);
        // Plays the slide-in transition after the new activity has been started.
        ActivityUtils.activityAppearFromRight(getActivity());
    }

    @OnClick({R.id.lvNotification})
    void notificationClick() {
        // Passes the pending settings, possibly null, together with the user. The result comes
        // back under SELECT_NOTIFICATION_SETTINGS.
        Intent intent = NotificationSettingsActivity.getCallingIntent(getActivity(), mNewSeeting, mUser);
        startActivityForResult(intent, SELECT_NOTIFICATION_SETTINGS);
        ActivityUtils.activityAppearFromRight(getActivity());
    }

    @OnClick({R.id.lvFeedback})
    void FeedbackClick() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the subject is
        // preset.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@app.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    @OnClick({R.id.lnUser})
    void userProfileClick() {
        Intent userProfile = UserProfileActivity.getCallingIntent(getActivity(), mUser);
        // On Lollipop and later the avatar is shared into the profile screen with a scene
        // transition keyed by the activity_image_trans string. Older versions start the same
        // activity without the transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            mCircleImageView,
                            getString(R.string.activity_image_trans));
            startActivityForResult(userProfile, SELECT_PROFILE_SETTINGS, options.toBundle());
        } else {
            startActivityForResult(userProfile, SELECT_PROFILE_SETTINGS);
        }

    }

    @OnClick({R.id.lvLogout})
    void LogoutClick() {
        // Only the positive button acts, by sending ActivationInitialize through the facade. The
        // negative button has no listener and just dismisses the dialog.
        new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                .setTitle(R.string.log_out)
                .setMessage(R.string.alert_log_out)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        getFacade().sendNotification("ActivationInitialize");
                    }
                }).setNegativeButton(R.string.no, null).show();
    }

    @OnClick({R.id.lvAbout})
    void aboutClick() {

        // The version resource is formatted with a version name and a build number that are passed
        // as literals.
        String version = getString(R.string.version_data_unformatted, "1.5.38", 81);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(version)
                .setTitle(R.string.about)
                .setPositiveButton(R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private String getDisplay() {
        // Returns the field text untrimmed.
        return mUserName.getText().toString();
    }

    /**
     * Replaces the baseline user and resets the pending organization to the first one, so any
     * earlier organization choice is dropped. The avatar is loaded only when the user has a
     * picture, with a placeholder shown while loading and the image cropped to a circle. This code
     * only ever makes the organization row visible, and only when there are at least two
     * organizations.
     */
    protected void populateUser(User user) {
        mUser = user;
        selectedOrganization = mUser.getOrganizations().get(0);
        mUserName.setText(user.getDisplayName());
        mUserEmail.setText(user.getEmail());
        Picture picture = user.getPicture();
        if (picture != null)
            Picasso.with(getActivity()).load(picture.getUrlString()).placeholder(R.drawable.default_user_avatar).transform(new CircleTransform()).into(mCircleImageView);
        if (mUser.getOrganizations().size() > 1)
            organizationView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the network state and rebuilds the menu so the check item's enabled state follows it.
     */
    public void setUIAccordingToNetworkState(boolean isNetworkAvailable) {
        this.isNetworkAvailable = isNetworkAvailable;
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored and leave every pending edit as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_ORGANIZATION) {
                selectedOrganization = data.getExtras().getParcelable("EXTRA_ORGANIZATIONS");
            } else if (requestCode == SELECT_NOTIFICATION_SETTINGS) {
                mNewSeeting = data.getExtras().getParcelable("EXTRA_SETTINGS");

            } else if (requestCode == SELECT_PROFILE_SETTINGS) {
                // A profile result replaces the baseline and repopulates the views, which also
                // resets the selected organization.
                mUser = data.getExtras().getParcelable("EXTRA_USER");
                populateUser(mUser);
            }
            // Rebuilds the menu after any accepted result so the check item's visibility matches
            // the new state.
            getActivity().invalidateOptionsMenu();
        }

    }
}
