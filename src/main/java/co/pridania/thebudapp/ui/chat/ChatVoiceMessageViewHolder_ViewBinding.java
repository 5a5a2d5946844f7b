/*
 * Connects a ChatVoiceMessageViewHolder's fields and gesture handlers to the views of a row, and
 * disconnects them on unbind. The constructor resolves each field by id inside the given root
 * view. It attaches click listeners to the play and pause icons and a long-click listener to the
 * message body, and keeps those three views so unbind can detach their listeners later.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class ChatVoiceMessageViewHolder_ViewBinding<T extends ChatVoiceMessageViewHolder> extends BaseChatEpoxyHolder_ViewBinding<T> {
  private View ivPlayView;

  private View ivPauseView;

  private View messageMainContentView;

  @UiThread
  public ChatVoiceMessageViewHolder_ViewBinding(final T target, View source) {
    super(target, source);

    // A required lookup fails with an exception naming the field when its id is absent; mic_state,
    // pb_play and media_info are looked up optionally and may leave their fields null.
    target.contentView = Utils.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.profileMicImage = source.findViewById(R.id.mic_state);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.media_seekbar, "field 'seekBar'", SeekBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onPlayClick'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    ivPlayView = view;
    // DebouncingOnClickListener ignores further clicks that arrive in quick succession, so a rapid
    // double tap posts one play event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pause, "field 'ivPause' and method 'onPauseClick'");
    target.ivPause = Utils.castView(view, R.id.iv_pause, "field 'ivPause'", ImageView.class);
    ivPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPauseClick(p0);
      }
    });
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.pb_play, "field 'progressBar'", ProgressBar.class);
    target.mediaInfo = Utils.findOptionalViewAsType(source, R.id.media_info, "field 'mediaInfo'", TextView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'messageTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message_main_content, "method 'longCLick'");
    messageMainContentView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The handler's result is passed through, so the long press counts as consumed only when
        // the holder posted a menu event.
        return target.longCLick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();
    target.contentView = null;
    target.profileMicImage = null;
    target.seekBar = null;
    target.ivPlay = null;
    target.ivPause = null;
    target.progressBar = null;
    target.mediaInfo = null;
    target.messageTime = null;

    // Detaching the listeners stops the views from calling back into a holder whose fields are now
    // null; the saved views are null afterwards, so this runs once per binding.
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    ivPauseView.setOnClickListener(null);
    ivPauseView = null;
    messageMainContentView.setOnLongClickListener(null);
    messageMainContentView = null;
  }
}
