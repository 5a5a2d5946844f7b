/*
 * Shows one organization's name and whether it is the user's default, and lets the user set or
 * unset it as the default or open its member list. The organization and user come from the
 * launching intent, or from the saved state after re-creation, and both must be non-null before
 * the labels are filled. The mediator is registered with the facade only between onStart and
 * onStop, and it answers a "SetDefaultOrganization" notification through updated() or error().
 * While a request is pending, the button stays disabled and the progress bar is visible.
 */
package co.pridania.thebudapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.UserUpdateOrganizationGroupListener;
import co.pridania.thebudapp.api.mediators.IUserOrganizationDetailsMediator;
import co.pridania.thebudapp.api.mediators.ui.UserUpdateOrganizationMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.model.UpdateOrganization;
import co.pridania.thebudapp.ui.event.UpdateUserOrganizationEvent;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

import com.belravan.client.sdk.dataobjects.organization.Organization;
import com.belravan.client.sdk.dataobjects.user.User;

import org.greenrobot.eventbus.EventBus;

public class OrganizationDetailsActivity extends BaseActivity implements UserUpdateOrganizationGroupListener{

    @BindView(R.id.txtOrganizationName) TextView groupName;
    @BindView(R.id.txtOrganizationDefault) TextView groupNameDefault;
    @BindView(R.id.btnSetDefault) Button defaultOrgBtn;
    @BindView(R.id.pbProgress) ProgressBar progressBar;
    @BindView(R.id.toolbar) Toolbar myToolbar;

    /**
     * Organization shown on this screen. Its identifier is compared with the user's default
     * organization id.
     */
    private Organization organization;
    /**
     * Latest known user. setDefaultClick changes its default id before the server answers, and
     * error() puts the old id back.
     */
    private User user;
    /**
     * Computed by populateUI. It decides whether the button's next click unsets or sets the
     * default.
     */
    private boolean isDefault;
    private UserUpdateOrganizationMediator mediator;
    /**
     * Default id captured just before a request, so error() can roll back the change made before
     * sending.
     */
    private String previousDefaultOrganizationId;

    /**
     * Stores both objects under the same keys that initActivity and onSaveInstanceState use, so
     * all three stay in step.
     */
    public static Intent getCallingIntent(Context context, User user, Organization organization) {
        Bundle b = new Bundle();
        Intent intent = new Intent(context, OrganizationDetailsActivity.class);
        b.putParcelable("EXTRA_ORGANIZATION", organization);
        b.putParcelable("EXTRA_USER", user);
        intent.putExtras(b);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_details);
        // Created before initActivity because onStart registers it. Its name must be the same one
        // onStop uses to remove it.
        mediator = new UserUpdateOrganizationMediator(IUserOrganizationDetailsMediator.NAME, this, this);
        initActivity(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getFacade().registerMediator(mediator);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the user as it is now, including a default id set before the server confirmed it.
        outState.putParcelable("EXTRA_ORGANIZATION", organization);
        outState.putParcelable("EXTRA_USER", user);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getFacade().removeMediator(IUserOrganizationDetailsMediator.NAME);
    }

    private void initActivity(Bundle savedInstanceState){
        // A null bundle means a fresh launch, so the objects come from the intent. Otherwise the
        // saved copies win.
        if(savedInstanceState == null) {
            organization = getIntent().getParcelableExtra("EXTRA_ORGANIZATION");
            user = getIntent().getParcelableExtra("EXTRA_USER");
        } else {
            organization = savedInstanceState.getParcelable("EXTRA_ORGANIZATION");
            user = savedInstanceState.getParcelable("EXTRA_USER");
        }
        myToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.red_v3));
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both calls dereference organization and user, so a missing extra fails here.
        setUpUI(organization);
        populateUI(user);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish() is overridden to add the close animation. The call still falls through
                // to super.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updated(User user) {
        progressBar.setVisibility(View.GONE);
        defaultOrgBtn.setEnabled(true);
        this.user = user;
        // A sticky post keeps the event for subscribers that register later, such as a screen that
        // resumes after this one.
        EventBus.getDefault().postSticky(new UpdateUserOrganizationEvent(user));
        populateUI(user);
    }

    @Override
    public void error() {
        user.setDefaultOrganizationId(previousDefaultOrganizationId);
        defaultOrgBtn.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    private void populateUI(User user){
        // Default only when the id is non-empty and equal. For example, an empty default id means
        // "not default" even if the organization identifier is also empty.
        if (!TextUtils.isEmpty(user.getDefaultOrganizationId()) && user.getDefaultOrganizationId().equals(organization.getIdentifier())) {
            isDefault = true;
            defaultOrgBtn.setText(R.string.unset_default);
            groupNameDefault.setText(R.string.txt_default);
        } else {
            isDefault = false;
            groupNameDefault.setText(R.string.not_default);
            defaultOrgBtn.setText(R.string.set_as_default);
        }
    }

    @OnClick(R.id.tvMembers)
    void membersClick(){
        // Uses the current user from the preference manager, not the user passed to this screen.
        Intent intent = PlusBudOrganizationActivity.getCallingIntent(this, organization.getIdentifier(), App.preferenceManager.getCurrentUser(), true, false);
        startActivity(intent);
        ActivityUtils.activityAppearFromRight(this);
    }

    @OnClick(R.id.btnSetDefault)
    void setDefaultClick() {
        // Disabling the button blocks a second request until updated() or error() re-enables it.
        defaultOrgBtn.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        previousDefaultOrganizationId = user.getDefaultOrganizationId();
        if (isDefault) {
            // Unsetting sends a null organization. The local default id stays unchanged until
            // updated() supplies the server's user.
            mediator.sendNotification("SetDefaultOrganization", new UpdateOrganization(user, null));
        } else {
            // Setting is applied to the local user before sending, which is why
            // previousDefaultOrganizationId is saved first.
            user.setDefaultOrganizationId(organization.getIdentifier());
            mediator.sendNotification("SetDefaultOrganization", new UpdateOrganization(user, organization));
        }
    }

    private void setUpUI(Organization organization){
        updateToolBar(organization.getName());
        groupName.setText(organization.getName());
    }

    @Override
    public void finish() {
        super.finish();
        ActivityUtils.activityCloseFromRight(this);
    }
}
