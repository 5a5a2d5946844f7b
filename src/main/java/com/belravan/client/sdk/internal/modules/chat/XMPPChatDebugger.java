package com.belravan.client.sdk.internal.modules.chat;

import com.belravan.client.sdk.util.Logger;

import java.io.Reader;
import java.io.Writer;
import java.util.regex.Pattern;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.debugger.AbstractDebugger;

/**
 * Smack debugger writing the XMPP traffic to the SDK log. SASL exchanges carry the credentials,
 * so their content is left out.
 */
public class XMPPChatDebugger extends AbstractDebugger {

    private static final Pattern SASL_CONTENT = Pattern.compile("(<(auth|response|challenge)\\b[^>]*>)[^<]*(</\\2>)");

    private final Logger logger = new Logger("XMPP");

    public XMPPChatDebugger(XMPPConnection connection, Writer writer, Reader reader) {
        super(connection, writer, reader);
    }

    @Override
    protected void log(String logMessage) {
        logger.d(SASL_CONTENT.matcher(logMessage).replaceAll("$1***$3"));
    }
}
