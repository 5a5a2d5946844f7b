/*
 * Models a custom XMPP stanza whose XML root element is readrecvstate and whose body holds only
 * the common stanza attributes, any extensions and an optional error.
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.TypedCloneable;
import org.jivesoftware.smack.util.XmlStringBuilder;

public final class ReadRecvState extends Stanza implements TypedCloneable<ReadRecvState> {

    public static final String ELEMENT = "readrecvstate";

    /**
     * Creates an empty stanza.
     */
    public ReadRecvState() {
    }

    public ReadRecvState(ReadRecvState other) {
        super(other);
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder buf = new XmlStringBuilder();
        buf.halfOpenElement(ELEMENT);
        // Attributes must be written while the start tag is still half open, before the closing
        // angle bracket is appended.
        addCommonAttributes(buf);
        buf.rightAngleBracket();
        buf.append(getExtensionsXML());
        appendErrorIfExists(buf);
        buf.closeElement(ELEMENT);
        return buf;
    }

    @Override
    public ReadRecvState clone() {
        // Cloning goes through the copy constructor, so the copy carries whatever the Stanza copy
        // constructor takes over.
        return new ReadRecvState(this);
    }
}
