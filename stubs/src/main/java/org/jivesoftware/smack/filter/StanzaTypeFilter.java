// Stand-in for Smack 4.1.9's org.jivesoftware.smack.filter.StanzaTypeFilter (smack-core); not the
// library itself. This copy shadows the jar's class to add READRECVSTATE for the app's
// org.jivesoftware.smack.packet.ReadRecvState stanza; the other members keep the jar's API.
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.ReadRecvState;
import org.jivesoftware.smack.packet.Stanza;

/** Accepts stanzas that are instances of one class. */
public final class StanzaTypeFilter implements StanzaFilter {

    public static final StanzaTypeFilter PRESENCE = new StanzaTypeFilter(Presence.class);
    public static final StanzaTypeFilter MESSAGE = new StanzaTypeFilter(Message.class);
    public static final StanzaTypeFilter IQ = new StanzaTypeFilter(IQ.class);
    public static final StanzaTypeFilter READRECVSTATE = new StanzaTypeFilter(ReadRecvState.class);

    private final Class<? extends Stanza> packetType;

    public StanzaTypeFilter(Class<? extends Stanza> packetType) {
        this.packetType = packetType;
    }

    @Override
    public boolean accept(Stanza packet) {
        return packetType.isInstance(packet);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": " + packetType.getName();
    }
}
