/*
 * Edits the current user's display name and avatar. The user comes from the "EXTRA_USER" intent
 * extra set by getCallingIntent, or from saved state. The typed name and any cropped image from
 * handleCrop are compared against that user, and the check menu item shows only when something
 * differs. Pressing check validates the trimmed name against the configured maximum length. It
 * then copies the stored current user, sets the new name, the first organization and any picture,
 * and sends the copy through a SettingsMediator. That mediator is registered in onStart and
 * removed in onStop. On success it posts a sticky UpdateUserEvent.
 */
package co.pridania.thebudapp.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Fade;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.OnClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.ISettingsMediator;
import co.pridania.thebudapp.api.mediators.core.CoreProgressMediator;
import co.pridania.thebudapp.api.mediators.ui.SettingsMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.model.CropSpec;
import co.pridania.thebudapp.ui.dialog.BudAlertDialog;
import co.pridania.thebudapp.ui.event.UpdateUserEvent;
import co.pridania.thebudapp.ui.utils.ActivityUtils;
import co.pridania.thebudapp.ui.utils.CircleTransform;
import co.pridania.thebudapp.util.NetworkOperationsHelper;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.organization.Organization;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.user.UpdateUserPicture;
import com.belravan.client.sdk.dataobjects.user.User;
import com.google.common.base.Strings;
import com.rey.material.widget.EditText;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class UserProfileActivity extends SimpleActivity {
    /**
     * Tag under which the empty-name error dialog is shown.
     */
    protected static final String EMPTY_NAME = "EMPTY_NAME";

    @BindView(R.id.ci_profile_image)
    CircleImageView mCircleImageView;

    @BindView(R.id.fabEditImage)
    FloatingActionButton editImageButton;

    @BindView(R.id.textfield_et_label_name)
    EditText mUserName;

    @BindView(R.id.toolbar)
    Toolbar myToolbar;

    /**
     * A non-null path means a new picture is waiting to be sent. It is kept with its crop spec
     * across recreation.
     */
    protected String mImagePath;
    protected CropSpec mCropSpec;
    /**
     * Taken as the user's first organization and sent back as the only one on update.
     */
    private Organization selectedOrganization;
    private SettingsMediator mMediator;
    private User mUser;
    private boolean isNetworkAvailable;

    /**
     * The "EXTRA_USER" key must match the one read in initActivity and in saved state.
     */
    public static Intent getCallingIntent(Context context, User user) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_USER", user);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_activty);
        // On Lollipop and later, the edit button appears when the shared-element enter transition
        // ends, the enter animation completes, or the activity is recreated. On earlier versions it
        // is shown at once. The fade leaves the status and navigation bar backgrounds out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);
            getWindow().setExitTransition(fade);
            getWindow().setEnterTransition(fade);
            getWindow().getSharedElementEnterTransition().addListener(new TransitionListener());
            if (savedInstanceState != null) {
                editImageButton.show();
            }
        } else {
            editImageButton.show();
        }
        // toString() is appended so each activity instance gets its own mediator name. onStop
        // removes the mediator under that same string.
        mMediator = new SettingsMediator(ISettingsMediator.NAME + toString(), this, getRootView(), this) {
            @Override
            public void actionDoneOk() {
                // The event is sticky, so subscribers that register later still get the updated
                // current user. After the default completion, the progress notification is hidden.
                EventBus.getDefault().postSticky(new UpdateUserEvent(App.preferenceManager.getCurrentUser()));
                super.actionDoneOk();
                UserProfileActivity.this.mMediator.hideNotification();
            }
        };
        // initActivity must come first: it sets mUser, which populate reads.
        initActivity(savedInstanceState);
        populate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the path and crop spec keeps a picked but unsent avatar through recreation.
        outState.putParcelable("EXTRA_USER", mUser);
        outState.putString("IMAGE_PATH", mImagePath);
        outState.putParcelable("CROP_SPEC", mCropSpec);
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        editImageButton.show();
    }

    @Override
    protected void init() {

    }

    @Override
    protected void cleanup() {

    }

    private void initActivity(Bundle savedInstanceState) {
        // A fresh start reads the intent. A recreation reads the user and the pending avatar
        // saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            // Needs extras on the intent, as getCallingIntent supplies.
            mUser = getIntent().getExtras().getParcelable("EXTRA_USER");
        } else {
            mUser = savedInstanceState.getParcelable("EXTRA_USER");
            mImagePath = savedInstanceState.getString("IMAGE_PATH");
            mCropSpec = savedInstanceState.getParcelable("CROP_SPEC");
        }

        myToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.red_v3));
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs before the TextWatcher is added, so setting the initial name does not trigger a
        // menu refresh.
        initNameAndPicture(mUser);
        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs onPrepareOptionsMenu again, so the check item follows the typed
                // name.
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        getFacade().registerMediator(mMediator);
    }

    @Override
    public void onStop() {
        getFacade().removeMediator(ISettingsMediator.NAME + toString());
        super.onStop();
    }

    private void populate() {
        // Loads the avatar from its URL into the circle view, with a circle transform and a
        // placeholder while loading.
        Picture picture = mUser.getPicture();
        if (picture != null) {
            Picasso.with(this)
                    .load(picture.getUrlString())
                    .placeholder(R.drawable.ic_default_user_avatar)
                    .transform(new CircleTransform()).into(mCircleImageView);
        }
    }

    @Override
    public void onBackPressed() {
        // The edit button is hidden before the exit transition starts.
        editImageButton.hide();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.check_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The check item is visible only while isAnythingChanged is true.
        menu.findItem(R.id.menu_check).setVisible(isAnythingChanged());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_check:
                update();
                break;
        }
        // Both handled cases still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityUtils.activityCloseFromRight(this);
    }

    @Override
    public void setUIAccordingToNetworkState(boolean isNetworkAvailable) {
        this.isNetworkAvailable = isNetworkAvailable;
    }

    @OnClick(R.id.fabEditImage)
    void selectImage() {
        pickImage();
    }

    private void update() {
        // Check with nothing changed just closes the screen.
        if (!isAnythingChanged()) {
            finish();

        } else {
            // The name is trimmed here, as isAnythingChanged also compares the trimmed text.
            String userName = mUserName.getText().toString().trim();
            // Example: blank input trims to "" and shows the empty-name dialog. A non-empty name
            // over the limit goes to the mediator's special error instead.
            if (!isUserNameValid(userName)) {
                if (TextUtils.isEmpty(userName)) {
                    showUserNameEmptyDialog();
                } else {
                    showUserNameInvalidDialog();
                }

            } else {
                // Built from the stored current user, not mUser, with only name, organization and
                // picture replaced.
                final User currentUser = new User(App.preferenceManager.getCurrentUser());
                currentUser.setDisplayName(userName);
                currentUser.setOrganizations(Arrays.asList(selectedOrganization));
                setUserPicture(currentUser);
                NetworkOperationsHelper.executeCheckingNetwork(new Runnable() {
                    @Override
                    public void run() {
                        // The request is sent as the "SettingsUpdateUserRequest" notification
                        // carrying the copied user, and progress is shown by force.
                        mMediator.sendNotification("SettingsUpdateUserRequest", currentUser);
                        mMediator.actionInProgressForceDisplay();
                    }
                }, (CoreProgressMediator) getFacade().retrieveMediator("TopLevelMediator"), false);
            }
        }
    }

    public boolean isAnythingChanged() {
        // Compares the trimmed entered name, with no case folding.
        boolean namesAreEqual = mUser.getDisplayName().equals(getEnteredUserName());
        return !namesAreEqual || !TextUtils.isEmpty(mImagePath);
    }

    private String getEnteredUserName() {
        return mUserName.getText().toString().trim();
    }

    protected void setUserPicture(User user) {
        // Without a picked image, the user copy keeps whatever picture it already had.
        if (mImagePath != null) {
            // File.length gives 0 for a missing file, so a log entry with 0 bytes means the path
            // did not exist.
            Utils.TRACE_LOGGER.d("avatar image original size = " + (new File(mImagePath).length()) + " bytes");
            UpdateUserPicture picture = new UpdateUserPicture(mImagePath);
            // The crop edge length and top-left point are sent only if a crop spec came with the
            // image.
            if (mCropSpec != null) {
                picture.setPictureCropEdgeLength(mCropSpec.sideLength);
                picture.setPictureCropTopLeftPoint(mCropSpec.topLeftEdge);
            }
            user.setPicture(picture);
        }
    }

    protected void showUserNameInvalidDialog() {
        mMediator.handleSpecialError("SdkUserNameIsNotValidErrorType");
    }

    protected void showUserNameEmptyDialog() {
        showDialog(BudAlertDialog.newErrorInstance(R.string
                .empty_user_name_error_message), EMPTY_NAME);
    }

    protected boolean isUserNameValid(String userName) {
        IConfigurationsProxy configurationsProxy = getConfigurationsProxy();
        // Example: with a maximum of 20, "Bob" (3 characters) passes, and a 21-character name
        // fails. Null or empty names fail before the length is checked.
        return !Strings.isNullOrEmpty(userName) && configurationsProxy.getUserDisplayNameMaxLength() >= userName.length();
    }

    @Override
    protected void handleCrop(String path, CropSpec cropSpec) {
        Utils.TRACE_LOGGER.d("avatar image original size = " + (new File(path).length()) + " bytes");
        // Storing the path makes isAnythingChanged true. The file URI shows a preview, and
        // invalidateOptionsMenu brings up the check item.
        this.mImagePath = path;
        this.mCropSpec = cropSpec;
        Picasso.with(this).load("file://" + path).into(mCircleImageView);
        invalidateOptionsMenu();
    }

    protected void initNameAndPicture(User user) {
        mUser = user;
        updateToolBar(user.getDisplayName());
        // get(0) requires the user to have at least one organization.
        selectedOrganization = mUser.getOrganizations().get(0);
        mUserName.setText(user.getDisplayName());
        Picture picture = user.getPicture();
        if (picture != null) {
            Picasso.with(this)
                    .load(picture.getUrlString())
                    .placeholder(R.drawable.default_user_avatar)
                    .transform(new CircleTransform()).into(mCircleImageView);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private class TransitionListener implements Transition.TransitionListener {

        @Override
        public void onTransitionStart(Transition transition) {}

        @Override
        public void onTransitionEnd(Transition transition) {
            editImageButton.show();
        }

        @Override
        public void onTransitionCancel(Transition transition) {}

        @Override
        public void onTransitionPause(Transition transition) {}

        @Override
        public void onTransitionResume(Transition transition) {}

    }
}
