/*
 * Smack provider that reads an element's text content and returns it as a SimpleExtensionElement
 * named after that tag, with jabber:client reported as its namespace.
 */
package com.belravan.client.sdk.internal.modules.chat.extensions;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SimpleExtensionProvider
    extends ExtensionElementProvider
{

    public SimpleExtensionProvider()
    {
    }

    @Override
    public Element parse(XmlPullParser parser, int initialDepth)
        throws XmlPullParserException, IOException, SmackException
    {
        // parseElementText returns "" for an element with no text and leaves the parser on the
        // element's end tag, so getName on the next line still gives this element's name.
        String id = PacketParserUtils.parseElementText(parser);
        return new SimpleExtensionElement(parser.getName(), id) {

            @Override
            public String getNamespace()
            {
                return "jabber:client";
            }
        };
    }
}
