/*
 * Finds the link row's five views and the long-press target in the given root view, fills the
 * holder's fields, and forwards long presses to the holder's longCLick. unbind clears them all
 * again after the parent unbind.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

public class ChatLinkMessageViewHolder_ViewBinding<T extends ChatLinkMessageViewHolder> extends BaseChatEpoxyHolder_ViewBinding<T> {
    /**
     * Remembered so unbind can remove the listener attached in the constructor.
     */
    private View messageMainContentView;

    @UiThread
    public ChatLinkMessageViewHolder_ViewBinding(final T target, View source) {
        super(target, source);

        // Every lookup here is required, so a layout missing any of these ids fails at bind time
        // rather than leaving a null field.
        target.messageImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'messageImage'", ImageView.class);
        target.mediaDescription = Utils.findRequiredViewAsType(source, R.id.tv_media_description, "field 'mediaDescription'", TextView.class);
        target.messageGlobalTime = Utils.findRequiredViewAsType(source, R.id.tv_message_date, "field 'messageGlobalTime'", TextView.class);
        target.linkDescription = Utils.findRequiredViewAsType(source, R.id.tv_link_description, "field 'linkDescription'", TextView.class);
        target.messageTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'messageTime'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.message_main_content, "method 'longCLick'");
        messageMainContentView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.longCLick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = (T) this.target;
        super.unbind();

        target.messageImage = null;
        target.mediaDescription = null;
        target.messageGlobalTime = null;
        target.linkDescription = null;
        target.messageTime = null;

        // Detaching the listener keeps a later long press from calling longCLick on a holder whose
        // views have been cleared.
        messageMainContentView.setOnLongClickListener(null);
        messageMainContentView = null;
    }
}
