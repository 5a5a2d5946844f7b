/*
 * Smack extension element that writes only a self-closing tag named by the constructor argument,
 * with no attributes or text.
 */
package com.belravan.client.sdk.internal.modules.chat.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class EmptyExtensionElement
    implements ExtensionElement
{

    public EmptyExtensionElement(String elementName)
    {
        this.elementName = elementName;
    }

    @Override
    public String getElementName()
    {
        return elementName;
    }

    @Override
    public CharSequence toXML()
    {
        XmlStringBuilder buf = new XmlStringBuilder();
        // halfOpenElement writes "<name" and closeEmptyElement appends "/>", so a name of "seen"
        // gives <seen/>.
        return buf.halfOpenElement(elementName).closeEmptyElement();
    }

    @Override
    public String getNamespace()
    {
        return null;
    }

    private String elementName;
}
