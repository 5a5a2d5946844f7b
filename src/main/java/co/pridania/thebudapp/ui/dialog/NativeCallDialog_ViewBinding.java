/*
 * Wires a NativeCallDialog's widgets and click handlers to its layout, and later detaches them.
 * The constructor looks up each required view in the source hierarchy and stores it in the
 * target's fields. It keeps each clickable view in a private field and routes its debounced clicks
 * to the matching handler method on the target. It then loads the arrow drawable using the
 * source's theme. unbind() reverses this: it nulls the target's view fields, removes every
 * listener it attached and drops the target, so it can run only once per binding.
 */
package co.pridania.thebudapp.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.component.MultiAvatarsAndUserMenu;

import com.facebook.drawee.view.SimpleDraweeView;

public class NativeCallDialog_ViewBinding<T extends NativeCallDialog> implements Unbinder {
  /**
   * Set to null at the end of unbind(), which is how a second unbind() call is detected.
   */
  protected T target;

  /**
   * Each of these private view fields holds a clicked view so unbind() can remove its listener
   * later; for btnChat, btnAdd and btnEndCall they are the only references kept.
   */
  private View view2131689840;

  private View view2131689839;

  private View view2131689843;

  private View view2131689844;

  private View view2131689842;

  private View view2131689837;

  @UiThread
  public NativeCallDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field if the id is absent or the
    // view has another type, so the bound layout must contain every one of these ids.
    target.timerTxt = Utils.findRequiredViewAsType(source, R.id.tvChatTime, "field 'timerTxt'", TextView.class);
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'circleImageView'", SimpleDraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'nameTxt'", TextView.class);
    target.callStatusText = Utils.findRequiredViewAsType(source, R.id.tvChatProgress, "field 'callStatusText'", TextView.class);
    target.callProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_call, "field 'callProgressBar'", ProgressBar.class);
    target.avatarsAndUserMenu = Utils.findRequiredViewAsType(source, R.id.avatars_and_user_menu, "field 'avatarsAndUserMenu'", MultiAvatarsAndUserMenu.class);
    target.countText = Utils.findRequiredViewAsType(source, R.id.tv_group_message_count, "field 'countText'", TextView.class);
    // A view that is both a field and a click target is found once, cast for the target's field,
    // and also kept privately for later listener removal.
    view = Utils.findRequiredView(source, R.id.ivSpeaker, "field 'speakerImage' and method 'speakerClick'");
    target.speakerImage = Utils.castView(view, R.id.ivSpeaker, "field 'speakerImage'", ImageView.class);
    view2131689840 = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single call, so a double tap
    // reaches speakerClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.speakerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivVoice, "field 'voiceImage' and method 'voiceClick'");
    target.voiceImage = Utils.castView(view, R.id.ivVoice, "field 'voiceImage'", ImageView.class);
    view2131689839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMedia, "field 'mediaImage' and method 'mediaClick'");
    target.mediaImage = Utils.castView(view, R.id.ivMedia, "field 'mediaImage'", ImageView.class);
    view2131689843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mediaClick();
      }
    });
    target.mediaChannels = Utils.findRequiredViewAsType(source, R.id.media_channel_txt, "field 'mediaChannels'", TextView.class);
    // btnChat, btnAdd and btnEndCall are bound only to handler methods, so the target has no field
    // for them.
    view = Utils.findRequiredView(source, R.id.btnChat, "method 'chatClick'");
    view2131689844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chatClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'addClick'");
    view2131689842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEndCall, "method 'EndCallClick'");
    view2131689837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.EndCallClick();
      }
    });

    // The drawable is resolved against the theme of the source view's context, so any theme
    // attributes it uses follow the dialog's styling.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.arrow = Utils.getDrawable(res, theme, R.drawable.ic_arrow_drop_down_white_18dp);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timerTxt = null;
    target.circleImageView = null;
    target.nameTxt = null;
    target.callStatusText = null;
    target.callProgressBar = null;
    target.avatarsAndUserMenu = null;
    target.countText = null;
    target.speakerImage = null;
    target.voiceImage = null;
    target.mediaImage = null;
    target.mediaChannels = null;

    // Listeners are removed through the kept views rather than the target's fields, which were
    // nulled above; the button-only views never had a target field at all.
    view2131689840.setOnClickListener(null);
    view2131689840 = null;
    view2131689839.setOnClickListener(null);
    view2131689839 = null;
    view2131689843.setOnClickListener(null);
    view2131689843 = null;
    view2131689844.setOnClickListener(null);
    view2131689844 = null;
    view2131689842.setOnClickListener(null);
    view2131689842 = null;
    view2131689837.setOnClickListener(null);
    view2131689837 = null;

    this.target = null;
  }
}
