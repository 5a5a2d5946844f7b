/*
 * Carries the View, the message id and a pause flag for a chat message playback action. All three
 * fields are final, and the getters return them unchanged; isPause returns the flag.
 */
package co.pridania.thebudapp.ui.event.chat;

import android.view.View;

public class UIChatMessagePlayEvent {
	private final View view;
	private final String messageId;
    private final boolean pause;

    public UIChatMessagePlayEvent(View view, String messageId, boolean pause) {
        this.view = view;
        this.messageId = messageId;
        this.pause = pause;
    }

    public View getView() {
        return view;
    }

    public String getMessageId() {
        return messageId;
    }

    public boolean isPause() {
        return pause;
    }
}
