/*
 * Carries a message id, the text for copying and the View the menu is tied to. The constructor's
 * text argument is stored as textToCopy.
 */
package co.pridania.thebudapp.ui.event.chat;

import android.view.View;

public class UIChatMessageMenuEvent {
	private final String messageId;
	private final String textToCopy;
	private final View view;

	public UIChatMessageMenuEvent(String messageId, String text, View view) {
		this.messageId = messageId;
		this.textToCopy = text;
		this.view = view;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getTextToCopy() {
		return textToCopy;
	}

	public View getView() {
		return view;
	}
}
