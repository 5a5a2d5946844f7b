package com.belravan.client.sdk.internal.modules.chat;

import android.util.Patterns;

import com.belravan.client.sdk.dataobjects.chat.LinkData;
import com.belravan.client.sdk.dataobjects.group.GroupId;

import java.util.regex.Matcher;

/**
 * Text message content. The first web address found in the text becomes its link, which makes
 * it go out as a link message with a preview.
 */
public class ChatTextMessageContent extends ChatMessageContent {

    private String link;
    private LinkData linkData;

    public ChatTextMessageContent(GroupId groupId, String text) {
        super();
        this.groupId = groupId;
        this.text = text;
        if (text != null) {
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            if (matcher.find()) {
                link = matcher.group();
            }
        }
    }

    public String getLink() {
        return link;
    }

    /**
     * A preview already known for the link, or null when it still has to be extracted.
     */
    public LinkData getLinkData() {
        return linkData;
    }

    public void setLinkData(LinkData linkData) {
        this.linkData = linkData;
    }
}
