/*
 * Parses a history read-state IQ from an XML pull parser into a HistoryLastReadInfoIQ. It reads
 * events until the end tag named data. A recv or read start tag opens a section and clears the
 * shared timestamp and message id holders. The timestamp and msgid children then fill those
 * holders, and the matching end tag copies them into the IQ's received or read fields.
 */
package com.belravan.client.sdk.internal.modules.chat.extensions;

import com.google.common.base.Strings;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.jxmpp.util.XmppDateTime;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HistoryLastReadInfoProvider
    extends IQProvider<HistoryLastReadInfoIQ>
{

    public HistoryLastReadInfoProvider()
    {
    }

    @Override
    public HistoryLastReadInfoIQ parse(XmlPullParser parser, int initialDepth)
        throws XmlPullParserException, IOException, SmackException
    {
        HistoryLastReadInfoIQ readInfoIQ;
        boolean done;
        boolean isRecv;
        boolean isRead;
        Date timestamp;
        String messageId;
        readInfoIQ = new HistoryLastReadInfoIQ();
        done = false;
        isRecv = false;
        isRead = false;
        timestamp = null;
        messageId = null;
        while (!done)
        {
            // XmlPullParser event codes: 2 is START_TAG and 3 is END_TAG.
            int eventType = parser.next();
            // start tag
            if (eventType == 2)
            {
                if (parser.getName().equals("recv"))
                {
                    // Clearing the holders keeps values read before this section, or in an earlier
                    // read section, out of the recv result.
                    isRecv = true;
                    timestamp = null;
                    messageId = null;
                } else
                if (parser.getName().equals("timestamp"))
                {
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the loop never handles that end tag as an event.
                    String timestampText = parser.nextText();
                    // Empty text keeps the current value, which is null right after a section
                    // opens; text in a format other than XEP-0082 sets null instead of failing the
                    // whole IQ.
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
                    // Reset for the same reason as for recv, so recv values do not leak into the
                    // read result.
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
                // The flag ignores a recv end tag whose start tag this loop did not see, and
                // clearing it keeps a stray second end tag from copying the values again.
                if (isRecv)
                {
                    isRecv = false;
                    readInfoIQ.setLastRecvMessageTimestamp(timestamp);
                    readInfoIQ.setLastRecvMessageId(messageId);
                }
                continue;
            }
            if (parser.getName().equals("read"))
            {
                if (isRead)
                {
                    isRead = false;
                    readInfoIQ.setLastReadMessageTimestamp(timestamp);
                    readInfoIQ.setLastReadMessageId(messageId);
                }
                continue;
            }
            // This is the only exit, and it leaves the parser on the data end tag.
            if (parser.getName().equals("data"))
                done = true;
        }
        // Worked case: <data><recv><msgid>m1</msgid></recv></data> yields lastRecvMessageId m1, a
        // null recv timestamp, and both read fields null.
        return readInfoIQ;
    }

}
