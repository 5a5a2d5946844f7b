package com.belravan.client.sdk.internal.modules.chat.extensions;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.muc.packet.MUCInitialPresence;
import org.jxmpp.util.XmppDateTime;

/**
 * MUC history request that can also start at a message number: the server's sincemsgnum
 * attribute, sent when it is set.
 */
public class HistoryWithPaginationElement extends MUCInitialPresence.History {

    private int sinceMsgNumber = -1;

    public void setSinceMsgNumber(int sinceMsgNumber) {
        this.sinceMsgNumber = sinceMsgNumber;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.optIntAttribute("maxchars", getMaxChars());
        xml.optIntAttribute("maxstanzas", getMaxStanzas());
        xml.optIntAttribute("seconds", getSeconds());
        if (getSince() != null) {
            xml.attribute("since", XmppDateTime.formatXEP0082Date(getSince()));
        }
        xml.optIntAttribute("sincemsgnum", sinceMsgNumber);
        xml.closeEmptyElement();
        return xml;
    }
}
