/*
 * Shows the requested-users screen from its layout under a toolbar that carries a fixed title and
 * an up arrow. The up arrow closes the screen through finish, which adds a close-from-right
 * animation.
 */
package co.pridania.thebudapp.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

public class RequestedUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requested_user_activity);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.red_v3));
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null, so the title and up arrow are set only when a bar
        // exists.
        if (ab != null) {
            ab.setTitle(getString(R.string.requested_users));

            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        boolean isHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen instead of navigating to a parent activity.
                finish();
                break;
            default:
                // Any other item is left to the superclass.
                isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every close, whether it comes from the up arrow or from Back.
        ActivityUtils.activityCloseFromRight(this);
    }
}
