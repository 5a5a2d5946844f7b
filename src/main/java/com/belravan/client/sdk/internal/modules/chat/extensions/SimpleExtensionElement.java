/*
 * Extension element that holds one text value under an element name chosen by the caller and
 * writes it as <name>value</name>. The value can be replaced after construction, and its getter
 * and setter synchronize on the element.
 */
package com.belravan.client.sdk.internal.modules.chat.extensions;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class SimpleExtensionElement
    implements ExtensionElement
{

    public SimpleExtensionElement(String elementName, String value)
    {
        elementValue = null;
        this.elementName = elementName;
        elementValue = value;
    }

    @Override
    public String getElementName()
    {
        return elementName;
    }

    public synchronized String getValue()
    {
        return elementValue;
    }

    public synchronized void setValue(String value)
    {
        elementValue = value;
    }

    @Override
    public CharSequence toXML()
    {
        XmlStringBuilder buf = new XmlStringBuilder();
        // XmlStringBuilder.element escapes the text, so name "id" with value "a&b" produces
        // <id>a&amp;b</id>.
        return buf.element(elementName, elementValue);
    }

    @Override
    public String getNamespace()
    {
        return null;
    }

    private String elementName;
    private String elementValue;
}
