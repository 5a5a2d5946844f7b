// Stand-in for org.jivesoftware.smack.tcp.XMPPTCPConnection of the app's patched Smack (smack-tcp
// 4.1.9 with the patch's additions, which can't be had); not the library itself. It shadows the
// jar's class and is built on the jar's AbstractXMPPConnection, doing only what the app and the
// tests' ChatPeer use: a TCP socket, StartTLS, SASL through the jar's SASLAuthentication, resource
// binding and session through the base class, a reader thread and a writer. What the app needs of
// the patch: the top-level <readrecvstate> stanza is read into the app's ReadRecvState (heard with
// StanzaTypeFilter.READRECVSTATE), and a room's answer to an IQ sent with no 'to' is taken.
// No stream management (XEP-0198; the stand-in's Vysper server offers none) and no compression.
package org.jivesoftware.smack.tcp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ExceptionCallback;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.ConnectionException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.SmackException.SecurityRequiredByClientException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.XMPPException.StreamErrorException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.IQReplyFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PlainStreamElement;
import org.jivesoftware.smack.packet.ReadRecvState;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StartTls;
import org.jivesoftware.smack.packet.StreamOpen;
import org.jivesoftware.smack.sasl.packet.SaslStreamElements.Success;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.dns.HostAddress;
import org.jxmpp.util.XmppStringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMPPTCPConnection extends AbstractXMPPConnection {

    private final XMPPTCPConnectionConfiguration tcpConfig;
    private final Object writeLock = new Object();
    private Socket socket;
    private volatile boolean secure;
    private XmlPullParser parser;
    /** The thread reading the current socket; null once the connection is shut down. */
    private volatile Thread readerThread;
    private boolean creationListenersCalled;

    public XMPPTCPConnection(XMPPTCPConnectionConfiguration config) {
        super(config);
        tcpConfig = config;
    }

    /** Only compiles the app's call: the stand-in's server offers no stream management (XEP-0198). */
    public void setUseStreamManagement(boolean useSm) {
    }

    /** Without stream management there is never a session to resume. */
    public boolean isSmResumptionPossible() {
        return false;
    }

    @Override
    protected void connectInternal() throws SmackException, IOException, XMPPException {
        // The configured host, or the service's SRV records (those that failed to resolve come back).
        List<HostAddress> failed = populateHostAddresses();
        socket = null;
        for (HostAddress address : hostAddresses) {
            SocketFactory factory = config.getSocketFactory() != null ? config.getSocketFactory() : SocketFactory.getDefault();
            Socket plain = factory.createSocket();
            try {
                plain.connect(new InetSocketAddress(address.getFQDN(), address.getPort()), tcpConfig.getConnectTimeout());
            } catch (IOException e) {
                plain.close();
                address.setException(e);
                failed.add(address);
                continue;
            }
            host = address.getFQDN();
            port = address.getPort();
            socket = plain;
            break;
        }
        if (socket == null) {
            throw ConnectionException.from(failed);
        }
        try {
            secure = false;
            useSocket(socket);
            readerThread = new Thread(this::readStream, "Smack Packet Reader (" + getConnectionCounter() + ")");
            readerThread.setDaemon(true);
            readerThread.start();
            if (!creationListenersCalled) {
                creationListenersCalled = true;
                for (ConnectionCreationListener listener : getConnectionCreationListeners()) {
                    listener.connectionCreated(this);
                }
            }
            // The features that offer SASL come after StartTLS, which the reader thread runs.
            saslFeatureReceived.checkIfSuccessOrWaitOrThrow();
            if (!secure && config.getSecurityMode() == SecurityMode.required) {
                throw new SecurityRequiredByClientException();
            }
        } catch (SmackException | IOException e) {
            shutdown();
            throw e;
        }
        connected = true;
        callConnectionConnectedListener();
    }

    /** Reader and writer on the socket (through the debugger's, when it is on), and a new stream. */
    private void useSocket(Socket s) throws IOException, NotConnectedException {
        synchronized (writeLock) {
            reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            writer = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
            initDebugger();
        }
        openStream();
    }

    private void openStream() throws NotConnectedException {
        try {
            parser = PacketParserUtils.newXmppParser(reader);
        } catch (XmlPullParserException e) {
            throw new NotConnectedException(e.toString());
        }
        write(new StreamOpen(config.getServiceName()).toXML());
    }

    @Override
    protected void afterFeaturesReceived() throws NotConnectedException {
        if (hasFeature(StartTls.ELEMENT, StartTls.NAMESPACE) && config.getSecurityMode() != SecurityMode.disabled) {
            send(new StartTls());
        }
    }

    /** On the server's proceed: TLS over the socket, with the configuration's SSLContext and hostname verifier. */
    private void startTls() throws Exception {
        SSLContext context = config.getCustomSSLContext() != null ? config.getCustomSSLContext() : SSLContext.getDefault();
        SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(socket, host, port, true);
        tls.startHandshake();
        HostnameVerifier verifier = config.getHostnameVerifier();
        if (verifier == null || !verifier.verify(config.getServiceName(), tls.getSession())) {
            throw new CertificateException("The server's certificate is not for " + config.getServiceName());
        }
        socket = tls;
        secure = true;
        useSocket(tls);
    }

    /** The reader thread: every top-level element of the stream, until shutdown or a failure. */
    private void readStream() {
        try {
            while (readerThread == Thread.currentThread()) {
                XmlPullParser p = parser;
                int event = p.next();
                if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && p.getDepth() == 1)) {
                    throw new SmackException("The server closed the stream");
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (p.getName()) {
                case "stream":
                    streamId = p.getAttributeValue("", "id");
                    break;
                case "features":
                    parseFeatures(p);
                    break;
                case "proceed":
                    startTls();
                    break;
                case "failure":
                    if (StartTls.NAMESPACE.equals(p.getNamespace())) {
                        throw new SmackException("The server refused TLS");
                    }
                    getSASLAuthentication().authenticationFailed(PacketParserUtils.parseSASLFailure(p));
                    break;
                case "challenge":
                    getSASLAuthentication().challengeReceived(p.nextText());
                    break;
                case "success":
                    Success success = new Success(p.nextText());
                    // The authenticated stream starts over; its features offer binding.
                    openStream();
                    getSASLAuthentication().authenticated(success);
                    break;
                case "error":
                    throw new StreamErrorException(PacketParserUtils.parseStreamError(p));
                case "message":
                case "iq":
                case "presence":
                    parseAndProcessStanza(p);
                    break;
                case ReadRecvState.ELEMENT:
                    processPacket(readRecvState(p));
                    break;
                default:
                    PacketParserUtils.parseElement(p);
                }
            }
        } catch (Exception e) {
            readerFailed(e);
        }
    }

    /** The patched Smack's <readrecvstate>: its id and addresses, and each child as an extension (by the registered providers). */
    private static ReadRecvState readRecvState(XmlPullParser p) throws Exception {
        ReadRecvState state = new ReadRecvState();
        state.setStanzaId(p.getAttributeValue("", "id"));
        state.setFrom(p.getAttributeValue("", "from"));
        state.setTo(p.getAttributeValue("", "to"));
        int depth = p.getDepth();
        for (int event = p.next(); event != XmlPullParser.END_TAG || p.getDepth() > depth; event = p.next()) {
            if (event == XmlPullParser.START_TAG) {
                PacketParserUtils.addExtensionElement(state, p);
            }
        }
        return state;
    }

    /** A failure of the current reader (not one shut down on purpose) wakes whoever waits on the stream and closes the connection. */
    private void readerFailed(Exception e) {
        if (readerThread != Thread.currentThread()) {
            return;
        }
        saslFeatureReceived.reportFailure(new SmackException(e));
        lastFeaturesReceived.reportFailure(e);
        getSASLAuthentication().authenticationFailed(e);
        shutdown();
        callConnectionClosedOnErrorListener(e);
    }

    @Override
    protected synchronized void loginNonAnonymously(String username, String password, String resource)
            throws XMPPException, SmackException, IOException {
        saslAuthentication.authenticate(username, password, resource);
        bindResourceAndEstablishSession(resource);
        afterSuccessfulLogin(false);
    }

    /** The app always logs in with a password. */
    @Override
    protected void loginAnonymously() {
        throw new UnsupportedOperationException("anonymous login");
    }

    /**
     * An IQ with no 'to' goes to the user's server. The app's mucreadrecv query names a room in its
     * body and is answered by that room (a bare JID on a sub-domain of the server, the MUC service),
     * which Smack's IQReplyFilter rejects as spoofed; the patched Smack took such an answer. A room's
     * error answer still goes only to the app's own listeners (a history query's bad-request makes
     * the app register for the group and ask again, which the exception callback would cut short).
     */
    @Override
    public void sendIqWithResponseCallback(IQ iq, StanzaListener callback, ExceptionCallback exceptionCallback, long timeout)
            throws NotConnectedException {
        StanzaFilter reply = new IQReplyFilter(iq, this);
        if (iq.getTo() == null) {
            StanzaFilter fromARoom = stanza -> stanza.getFrom() != null && XmppStringUtils.isBareJid(stanza.getFrom())
                    && XmppStringUtils.parseDomain(stanza.getFrom()).endsWith("." + getServiceName());
            reply = new OrFilter(new AndFilter(new StanzaIdFilter(iq), IQTypeFilter.RESULT, fromARoom), reply);
        }
        sendStanzaWithResponseCallback(iq, reply, callback, exceptionCallback, timeout);
    }

    @Override
    public void send(PlainStreamElement element) throws NotConnectedException {
        write(element.toXML());
    }

    @Override
    protected void sendStanzaInternal(Stanza packet) throws NotConnectedException {
        write(packet.toXML());
        firePacketSendingListeners(packet);
    }

    private void write(CharSequence xml) throws NotConnectedException {
        synchronized (writeLock) {
            if (writer == null) {
                throw new NotConnectedException();
            }
            try {
                writer.write(xml.toString());
                writer.flush();
            } catch (IOException e) {
                throw new NotConnectedException(e.toString());
            }
        }
    }

    /**
     * Ends the stream and closes the socket once the server has ended its side (or after the reply
     * timeout), so that what was sent just before is not lost with the socket; the reader thread
     * then stops without reporting.
     */
    @Override
    protected void shutdown() {
        Thread reading = readerThread;
        readerThread = null;
        setWasAuthenticated();
        synchronized (writeLock) {
            if (writer != null) {
                try {
                    writer.write("</stream:stream>");
                    writer.flush();
                } catch (IOException e) {
                    // the socket is gone already
                }
            }
            reader = null;
            writer = null;
        }
        if (reading != null && reading != Thread.currentThread()) {
            try {
                reading.join(getPacketReplyTimeout());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
            socket = null;
        }
        secure = false;
        authenticated = false;
        connected = false;
    }

    @Override
    public boolean isSecureConnection() {
        return secure;
    }

    @Override
    public boolean isUsingCompression() {
        return false;
    }
}
