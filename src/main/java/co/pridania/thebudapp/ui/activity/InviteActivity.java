/*
 * Shows the invite-contacts screen under a toolbar whose title and up arrow are tinted red_v3, and
 * plays a close-to-the-right transition when it finishes.
 */
package co.pridania.thebudapp.ui.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

public class InviteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_activity);
        final Toolbar myToolbar = (Toolbar) findViewById(R.id.search_toolbar);
        myToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.red_v3));
        setSupportActionBar(myToolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setTitle(R.string.invite_contacts);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        // The stock AppCompat back arrow is tinted with SRC_ATOP, so its shape is kept but it is
        // drawn in red_v3.
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.red_v3), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is applied right after super.finish() so it replaces the default exit
        // animation.
        ActivityUtils.activityCloseFromRight(this);
    }
}
