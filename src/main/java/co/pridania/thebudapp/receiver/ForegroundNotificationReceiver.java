/*
 * Declares a broadcast receiver with two reply-action string constants; its onReceive body is
 * empty, so a broadcast delivered to it has no effect here.
 */
package co.pridania.thebudapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ForegroundNotificationReceiver extends BroadcastReceiver {
  public static final String ACTION_TEXT_MESSAGE_REPLY = "action_reply";
  public static final String ACTION_INCOMING_CALL_REPLY = "action_incoming_call_reply";

  public ForegroundNotificationReceiver() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
  }
}
