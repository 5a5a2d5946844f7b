/*
 * Parses a per-user read and receive state extension into a ReadRecvStateExtensionElement that
 * holds one ChatUserReceiptInfo. It reads pull-parser events until the end tag named state. A user
 * child sets the receipt's user id. The recv and read sections each collect a msgid and an
 * XEP-0082 timestamp into shared holders, and the end tag of each section copies them into the
 * receipt. Timestamps are stored as epoch milliseconds through Date.getTime().
 */
package com.belravan.client.sdk.internal.modules.chat.extensions;

import com.belravan.client.sdk.dataobjects.chat.ChatUserReceiptInfo;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.SdkUtils;
import com.google.common.base.Strings;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jxmpp.util.XmppDateTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReadRecvStateElementProvider extends ExtensionElementProvider
{

    public ReadRecvStateElementProvider()
    {
    }

    @Override
    public Element parse(XmlPullParser parser, int initialDepth)
        throws XmlPullParserException, IOException, SmackException
    {
        ReadRecvStateExtensionElement extensionElement;
        ChatUserReceiptInfo receiptInfo;
        boolean done;
        boolean isRecv;
        boolean isRead;
        Date timestamp;
        String messageId;
        // The element takes the name of the tag the parser is on at entry, and this anonymous
        // subclass reports jabber:client as its namespace, where the base class returns null.
        extensionElement = new ReadRecvStateExtensionElement(parser.getName()) {

            @Override
            public String getNamespace()
            {
                return "jabber:client";
            }
        };
        receiptInfo = new ChatUserReceiptInfo();
        done = false;
        isRecv = false;
        isRead = false;
        timestamp = null;
        messageId = null;
        while (!done)
        {
            int eventType = parser.next();
            // start tag
            if (eventType == 2)
            {
                if (parser.getName().equals("user"))
                {
                    String userId = parser.nextText();
                    // Empty or missing user text leaves the user id unset; otherwise the
                    // identifier goes through SdkUtils.getUniqueIdFromIdentifier before it is
                    // wrapped. A second user element overwrites the first.
                    if (!Strings.isNullOrEmpty(userId))
                    {
                        userId = SdkUtils.getUniqueIdFromIdentifier(userId);
                        receiptInfo.setUserId(new UserId(userId));
                    }
                } else
                if (parser.getName().equals("recv"))
                {
                    // Clearing the holders keeps a msgid or timestamp seen outside this section,
                    // or in the read section, out of the recv values.
                    isRecv = true;
                    timestamp = null;
                    messageId = null;
                } else
                if (parser.getName().equals("timestamp"))
                {
                    // nextText leaves the parser on the timestamp end tag, which the loop then
                    // steps past without matching it.
                    String timestampText = parser.nextText();
                    // Empty text keeps the current holder value; text that XmppDateTime cannot
                    // parse sets it to null rather than aborting the parse.
                    if (!Strings.isNullOrEmpty(timestampText))
                        try
                        {
                            timestamp = XmppDateTime.parseXEP0082Date(timestampText);
                        }
                        catch (ParseException e)
                        {
                            timestamp = null;
                        }
                } else
                if (parser.getName().equals("msgid"))
                    messageId = parser.nextText();
                else
                if (parser.getName().equals("read"))
                {
                    // Reset for the same reason as for recv, so recv values do not reach the read
                    // result.
                    isRead = true;
                    timestamp = null;
                    messageId = null;
                }
                continue;
            }
            // anything but an end tag
            if (eventType != 3)
                continue;
            if (parser.getName().equals("recv"))
            {
                // The guard skips an end tag with no matching start and clears the flag so a
                // repeated end tag copies nothing.
                if (isRecv)
                {
                    isRecv = false;
                    // The message id is stored even when null, but the timestamp setter is called
                    // only when a timestamp was parsed, so otherwise the receipt keeps its initial
                    // recv timestamp.
                    receiptInfo.setRecv(messageId);
                    if (timestamp != null)
                        receiptInfo.setRecvTimestamp(timestamp.getTime());
                }
                continue;
            }
            if (parser.getName().equals("read"))
            {
                if (isRead)
                {
                    isRead = false;
                    receiptInfo.setRead(messageId);
                    // As with recv, a section with no parsed timestamp leaves the read timestamp
                    // at its initial value.
                    if (timestamp != null)
                        receiptInfo.setReadTimestamp(timestamp.getTime());
                }
                continue;
            }
            // This is the only exit; the loop ends on the state end tag.
            if (parser.getName().equals("state"))
                done = true;
        }
        // Worked case: <state><user>u1</user><read><msgid>m7</msgid></read></state> gives a
        // receipt for the id derived from u1, with read m7, no read timestamp set, and no recv
        // values set.
        extensionElement.setReceiptInfo(receiptInfo);
        return extensionElement;
    }

}
