/*
 * Hosts the member_organization_activity layout under a toolbar titled with the organizations
 * string and fitted with a back arrow. Its menu search item opens OrganizationActivity, which
 * browses all organizations. Callers build the launch intent with getCallingIntent, and each
 * finish is followed by ActivityUtils.activityCloseFromRight.
 */
package co.pridania.thebudapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

import com.belravan.client.sdk.dataobjects.user.User;

public class MemberOrganizationActivity extends BaseActivity {

    public static final String EXTRA_IS_SELECTABLE = "is_selectable";

    /**
     * Packs the member under the key EXTRA_USER and the selectable flag under EXTRA_IS_SELECTABLE,
     * both as extras on the returned intent.
     */
    public static Intent getCallingIntent(Context context, User member, boolean isSelectable) {
        Bundle extras = new Bundle();
        final Intent intent = new Intent(context, MemberOrganizationActivity.class);
        extras.putParcelable("EXTRA_USER", member);
        extras.putBoolean(EXTRA_IS_SELECTABLE, isSelectable);
        intent.putExtras(extras);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_organization_activity);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.red_v3));
        setSupportActionBar(myToolbar);

        final ActionBar ab = getSupportActionBar();
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which then goes
        // back.
        ab.setDisplayHomeAsUpEnabled(true);
        setUpBackArrow(ab);
        updateToolBar(getString(R.string.organizations));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.member_organization_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Stays true for the two items handled here; every other item gets the superclass's
        // answer.
        boolean isCompleted = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Browses and searches all organizations.
            case R.id.menu_search:
                startActivity(new Intent(this, OrganizationActivity.class));
                ActivityUtils.activityAppearFromRight(this);
                break;
            default:
                isCompleted = super.onOptionsItemSelected(item);
        }

        return isCompleted;
    }

    /**
     * Overriding finish applies the transition to every path that ends in finish, including the
     * back press from the up arrow.
     */
    public void finish() {
        super.finish();
        ActivityUtils.activityCloseFromRight(this);
    }

}
