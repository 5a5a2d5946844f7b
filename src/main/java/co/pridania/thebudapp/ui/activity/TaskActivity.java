package co.pridania.thebudapp.ui.activity;

// The sources lack the screen that hosts CreateTaskFragment and PostChatterFragment; this host is
// written from what the two fragments ask of it: the chat's bottom sheet starts it with the group
// in the "SDK_GROUP" extra (and "POST_CHATTER" true for a Chatter post), and its check item,
// enabled while the fragment's isTaskValid holds (the fragments invalidate the menu on each edit),
// calls createTask.

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.fragment.CreateTaskFragment;
import co.pridania.thebudapp.ui.fragment.PostChatterFragment;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

public class TaskActivity extends BaseActivity {

    private CreateTaskFragment createTaskFragment;
    private PostChatterFragment postChatterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity);
        SdkGroup sdkGroup = getIntent().getParcelableExtra("SDK_GROUP");
        initToolBar(sdkGroup.getGroup().getName(), true);
        setFinishNavigationClickListener();
        if (savedInstanceState != null) {
            if (getIntent().getBooleanExtra("POST_CHATTER", false)) {
                postChatterFragment = (PostChatterFragment) getFragmentManager().findFragmentById(R.id.container);
            } else {
                createTaskFragment = (CreateTaskFragment) getFragmentManager().findFragmentById(R.id.container);
            }
        } else if (getIntent().getBooleanExtra("POST_CHATTER", false)) {
            postChatterFragment = new PostChatterFragment();
            getFragmentManager().beginTransaction().add(R.id.container, postChatterFragment).commit();
        } else {
            createTaskFragment = new CreateTaskFragment();
            getFragmentManager().beginTransaction().add(R.id.container, createTaskFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.check_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_check).setEnabled(createTaskFragment != null
                ? createTaskFragment.isTaskValid() : postChatterFragment.isTaskValid());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_check && item.isEnabled()) {
            if (createTaskFragment != null) {
                createTaskFragment.createTask();
            } else {
                postChatterFragment.createTask();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
