/*
 * IQ with child element "data" in namespace "jabber:client" that holds the last received and last
 * read message positions of a chat history, each as a timestamp and a message id.
 * HistoryLastReadInfoProvider creates one and fills these values through the setters while it
 * parses. A value stays null when its recv or read section never closes, or when that section has
 * no such child.
 */
package com.belravan.client.sdk.internal.modules.chat.extensions;

import java.util.Date;

import org.jivesoftware.smack.packet.IQ;

public class HistoryLastReadInfoIQ extends IQ
{

    public HistoryLastReadInfoIQ()
    {
        // These literals equal LAST_READRECV_DATA_ELEMENT_NAME and DEFAULT_NAMESPACE below.
        super("data", "jabber:client");
        lastRecvMessageTimestamp = null;
        lastRecvMessageId = null;
        lastReadMessageTimestamp = null;
        lastReadMessageId = null;
    }

    @Override
    protected org.jivesoftware.smack.packet.IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(org.jivesoftware.smack.packet.IQ.IQChildElementXmlStringBuilder xml)
    {
        return null;
    }

    public Date getLastRecvMessageTimestamp()
    {
        return lastRecvMessageTimestamp;
    }

    public void setLastRecvMessageTimestamp(Date lastRecvMessageTimestamp)
    {
        this.lastRecvMessageTimestamp = lastRecvMessageTimestamp;
    }

    public String getLastRecvMessageId()
    {
        return lastRecvMessageId;
    }

    public void setLastRecvMessageId(String lastRecvMessageId)
    {
        this.lastRecvMessageId = lastRecvMessageId;
    }

    public Date getLastReadMessageTimestamp()
    {
        return lastReadMessageTimestamp;
    }

    public void setLastReadMessageTimestamp(Date lastReadMessageTimestamp)
    {
        this.lastReadMessageTimestamp = lastReadMessageTimestamp;
    }

    public String getLastReadMessageId()
    {
        return lastReadMessageId;
    }

    public void setLastReadMessageId(String lastReadMessageId)
    {
        this.lastReadMessageId = lastReadMessageId;
    }

    /**
     * Any of these four values may be null; the provider sets a pair only when it reaches the end
     * tag of its section.
     */
    private Date lastRecvMessageTimestamp;
    private String lastRecvMessageId;
    private Date lastReadMessageTimestamp;
    private String lastReadMessageId;
    /**
     * Tag names that the provider matches as literals: the data end tag stops parsing, recv and
     * read open sections, and msgid and timestamp supply the section values.
     */
    public static final String DEFAULT_NAMESPACE = "jabber:client";
    public static final String LAST_READRECV_DATA_ELEMENT_NAME = "data";
    public static final String LAST_READRECV_RECV_ELEMENT_NAME = "recv";
    public static final String LAST_READRECV_READ_ELEMENT_NAME = "read";
    public static final String LAST_READRECV_MSGID_ELEMENT_NAME = "msgid";
    public static final String TIMESTAMP_ELEMENT_NAME = "timestamp";
}
