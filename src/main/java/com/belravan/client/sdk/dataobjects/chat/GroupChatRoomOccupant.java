/*
 * Builds a read-only view of one chat room occupant from an XMPP presence stanza. The nick comes
 * from the resource part of the sender address, and the background flag comes from a custom
 * "background" extension. The occupant's real JID comes from the MUC user item, and the identifier
 * is derived from that JID.
 */
package com.belravan.client.sdk.dataobjects.chat;

import com.belravan.client.sdk.internal.modules.chat.extensions.SimpleExtensionElement;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jxmpp.util.XmppStringUtils;

public class GroupChatRoomOccupant {

    public static final String DEFAULT_NAMESPACE = "jabber:client";
    public static final String BACKGROUND_ELEMENT_NAME = "background";

    private final String nick;
    private final boolean isBackground;
    private final String userIdentifier;
    private final String jid;

    public GroupChatRoomOccupant(Presence presence){
        this.nick = XmppStringUtils.parseResource(presence.getFrom());
        this.isBackground = isBackgroundPresence(presence);


        // Without an item, both the JID and the identifier stay null.
        MUCUser mucUser = MUCUser.from(presence);
        MUCItem item = mucUser.getItem();
        if (item != null){
            this.jid = item.getJid();
            // Shares GroupChatRoom's JID parsing, so the identifier may be null, empty, or the
            // second underscore-separated piece of the local part.
            this.userIdentifier = GroupChatRoom.getObjectIdFromJid(jid);
        }
        else {
            this.jid = null;
            this.userIdentifier = null;
        }
    }

    public String getJid() {
        return jid;
    }

    public String getNick() {
        return nick;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public boolean isBackground() {
        return isBackground;
    }

    public static boolean isBackgroundPresence(Presence presence){
        // Only the element's presence in the "jabber:client" namespace matters; its content is
        // ignored.
        SimpleExtensionElement background = (SimpleExtensionElement) presence.getExtension(BACKGROUND_ELEMENT_NAME, DEFAULT_NAMESPACE);
        return background != null;
    }
}
