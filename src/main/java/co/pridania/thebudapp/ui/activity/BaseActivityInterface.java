/*
 * Lists the methods other code may call on an activity through this type; Activity itself supplies
 * finish, getWindow, overridePendingTransition and startActivity.
 */
package co.pridania.thebudapp.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.Window;

import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;

public interface BaseActivityInterface
    extends IBaseMediatorSupport
{
  void finish();
  Window getWindow();
  View getRootView();

  void overridePendingTransition(int slideInLeft, int slideOutRight);
  void startActivity(Intent intent);
  boolean isWaitingForResult();
}
