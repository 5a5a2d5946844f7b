/*
 * Immutable holder for one ChatTextMention, which getMention returns as it was passed to the
 * constructor.
 */
package co.pridania.thebudapp.ui.event;

import com.belravan.client.sdk.dataobjects.chat.ChatTextMention;

public class UISelectMentionEvent {
	private final ChatTextMention mention;
	
	public UISelectMentionEvent(ChatTextMention mention){
		this.mention = mention;
	}

	public ChatTextMention getMention(){
		return mention;
	}
}
