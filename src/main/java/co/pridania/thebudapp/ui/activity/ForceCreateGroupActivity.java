package co.pridania.thebudapp.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.ui.CreateManageGroupMediator;
import co.pridania.thebudapp.customized.chips.OnEventListener;
import co.pridania.thebudapp.customized.chips.RecipientEditTextView;

/**
 * Activity that forces the user to create a new group.
 */
public class ForceCreateGroupActivity extends CreateManageGroupActivity {


  @Override
  protected void initViews() {
    super.initViews();
    mSwipeListView.setVisibility(View.GONE);
    mCancelButton.setVisibility(View.INVISIBLE);

    // Waits for the first layout pass so the group name view has its size before the tip is shown.
    ViewTreeObserver treeObserver = mGroupName.getRootView().getViewTreeObserver();
    treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Posting defers showing the tip until after the current layout pass.
        mGroupName.post(new Runnable() {
          @Override
          public void run() {
            setTipVisibility(true);
          }
        });

        // The listener removes itself, so the tip is shown once, not on every later layout.
        mGroupName.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });

    mActivityTitle.setText(R.string.create_your_first_group);

    // Once the first group exists the user goes on to the groups list.
    mMediator = new CreateManageGroupMediator(this, false) {
      @Override
      public void actionDoneOk() {
        super.actionDoneOk();
        sendNotification("ToGroups");
      }
    };

    findViewById(R.id.simple_activity_root_layout).setBackgroundColor(getResources().getColor(R.color.c7_form_background));
    findViewById(R.id.shadow).setVisibility(View.INVISIBLE);
    mAddFriendsField.setEventListener(new OnEventListener() {
      @Override
      public void onTouch(RecipientEditTextView v, MotionEvent event) {

      }

      @Override
      public void onFocusLossAndClear() {
        // Calls the parent versions directly because this class overrides clearFocus and
        // hideKeyboard to do nothing.
        ForceCreateGroupActivity.super.clearFocus();
        ForceCreateGroupActivity.super.hideKeyboard();
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Back navigation is disabled while force-creating a group.
  }

  @Override
  public void hideKeyboard() {
    // Do nothing. Don't lose keyboard.
  }

  @Override
  public void clearFocus() {
    // Do nothing; the list view is hidden when force-creating a group.
  }

  @Override
  protected boolean isForceCreate() {
    return true;
  }
}
