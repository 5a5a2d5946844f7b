package co.pridania.thebudapp.ui.media.event;

/**
 * Trigger on image item click
 */
public class UIImageSelectItem {
    /**
     * Set once in the constructor, with no setter.
     */
    private String messageId;


    /**
     * Pass the message id of the selected item
     */
    public UIImageSelectItem(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
