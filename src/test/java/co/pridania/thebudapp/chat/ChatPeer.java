package co.pridania.thebudapp.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.belravan.client.sdk.internal.modules.chat.extensions.SimpleExtensionElement;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

/**
 * Another member's chat client on the stand-in's XMPP server (the host the app is pointed at, port
 * 443, as the app connects): joins a group's room, keeps the messages it is sent, writes texts,
 * types and tells the room it read a message, with the app's own stanzas.
 */
class ChatPeer implements AutoCloseable {

    final List<Message> received = new CopyOnWriteArrayList<>();
    private final XMPPTCPConnection connection;
    private final MultiUserChat room;

    ChatPeer(String user, String password, String name, String roomJid) throws Exception {
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("localhost").setHost(System.getProperty("bud.xmpp.host", "localhost")).setPort(443)
                .setUsernameAndPassword(user, password)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        connection.connect().login();
        room = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(roomJid);
        room.addMessageListener(received::add);
        room.join(java.util.UUID.randomUUID().toString().replace("-", "") + "_" + name);
    }

    /** The first message received whose body holds the text, or null. */
    Message find(String text) {
        return received.stream().filter(m -> m.getBody() != null && m.getBody().contains(text)).findFirst().orElse(null);
    }

    /** Sends a text as the app writes it (a JSON body). */
    void send(String text) throws Exception {
        room.sendMessage("{\"body\":\"" + text + "\"}");
    }

    /** Tells the room that this member is typing: a bodyless composing chat state with the sender's id, as the app sends it. */
    void typing(String userId) throws Exception {
        Message state = room.createMessage();
        state.addExtension(new ChatStateExtension(ChatState.composing));
        state.addExtension(new SimpleExtensionElement("senderID", userId));
        room.sendMessage(state);
    }

    /** Marks the message read, asking the room to tell its members (urn:xmpp:mucreadrecv). */
    void markRead(Message message) throws Exception {
        IQ iq = new IQ("query", "urn:xmpp:mucreadrecv") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.rightAngleBracket();
                xml.element("group", room.getRoom());
                xml.element("type", "read");
                xml.element("timestamp", java.time.Instant.now().toString());
                xml.element("msgid", message.getStanzaId());
                xml.element("sendupdates", "true");
                return xml;
            }
        };
        iq.setType(IQ.Type.set);
        connection.sendStanza(iq);
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
