package stubserver.xmpp;

// Part of the backend stand-in: the chat server the app's Smack client logs in to, an embedded
// Apache Vysper with multi-user chat (see Rooms). Accounts are the State's users (local part and
// password as the login answer gives them in ejabberd_jid / ejabberd_password), rooms are made on
// join on State.mucDomain. Port State.xmppPort (stub.xmpp.port, default 5222). Vysper requires
// StartTLS: xmpp.jks on the class path holds a self-signed certificate for chat.example (the
// app's service name) and localhost, store password "stubserver".

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.StanzaWriteInfo;
import org.apache.vysper.mina.codec.StanzaWriterProtocolEncoder;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.Stanza;
import stubserver.State;

import java.net.InetSocketAddress;

public final class XmppServer {

    private final State state;

    public XmppServer(State state) {
        this.state = state;
    }

    public void start() throws Exception {
        OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
        storage.add(new Accounts());
        storage.add(new MemoryRosterManager());
        // Vysper's MINA 2.0.2 TLS filter now and then stalls on TLS 1.3 (the stream header sent right
        // after the handshake goes unanswered); TLS 1.2 does not. Only this server listens with TLS.
        if (System.getProperty("jdk.tls.server.protocols") == null) System.setProperty("jdk.tls.server.protocols", "TLSv1.2");
        XMPPServer server = new XMPPServer(state.xmppDomain);
        server.setStorageProviderRegistry(storage);
        server.addEndpoint(new Tcp(state.host, state.xmppPort));
        server.setTLSCertificateInfo(XmppServer.class.getResourceAsStream("/xmpp.jks"), "stubserver");
        server.start();
        Rooms rooms = new Rooms(state, server.getServerRuntimeContext());
        server.addModule(rooms.mucModule());
        server.addModule(rooms.iqModule());
        state.chatSender = rooms::post;
        System.out.println("XMPP on " + state.host + ":" + state.xmppPort + ", domain " + state.xmppDomain + ", rooms on " + state.mucDomain);
    }

    /**
     * Vysper's TCP endpoint, except that its encoder writes the XML declaration (and leaves the
     * element open) only for a stream header: Vysper's own flag for that sometimes races and sends
     * "<?xml ...?><proceed ...>" or "<?xml ...?><success ...>", which breaks Smack's parser.
     */
    private static final class Tcp implements Endpoint {
        private final String host;
        private final int port;
        private ServerRuntimeContext context;
        private NioSocketAcceptor acceptor;

        Tcp(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext context) {
            this.context = context;
        }

        @Override
        public void start() throws java.io.IOException {
            acceptor = new NioSocketAcceptor();
            acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory() {
                @Override
                public ProtocolEncoder getEncoder(IoSession session) {
                    return new StanzaWriterProtocolEncoder() {
                        @Override
                        public void encode(IoSession s, Object info, ProtocolEncoderOutput out) throws Exception {
                            Stanza stanza = ((StanzaWriteInfo) info).getStanza();
                            super.encode(s, new StanzaWriteInfo(stanza, "stream".equals(stanza.getName())), out);
                        }
                    };
                }
            }));
            XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
            handler.setServerRuntimeContext(context);
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            acceptor.bind(new InetSocketAddress(host, port));
        }

        @Override
        public void stop() {
            acceptor.unbind();
            acceptor.dispose();
        }
    }

    /** The State's users, looked up by local part; accounts are not made over XMPP. */
    private final class Accounts implements UserAuthorization, AccountManagement {

        @Override
        public boolean verifyCredentials(Entity jid, String password, Object credentials) {
            State.User u = state.xmppDomain.equalsIgnoreCase(jid.getDomain()) ? state.xmppUser(jid.getNode()) : null;
            return u != null && u.xmppPassword != null && u.xmppPassword.equals(password);
        }

        @Override
        public boolean verifyCredentials(String username, String password, Object credentials) {
            return verifyCredentials(EntityImpl.parseUnchecked(username), password, credentials);
        }

        @Override
        public boolean verifyAccountExists(Entity jid) {
            return jid.getNode() != null && state.xmppUser(jid.getNode()) != null;
        }

        @Override
        public void addUser(Entity username, String password) throws AccountCreationException {
            throw new AccountCreationException("accounts come from the stand-in's state");
        }

        @Override
        public void changePassword(Entity username, String password) throws AccountCreationException {
            throw new AccountCreationException("accounts come from the stand-in's state");
        }
    }
}
