/*
 * Extension element that carries one ChatUserReceiptInfo under an element name chosen by the
 * caller; ReadRecvStateElementProvider sets the receipt after parsing. The receipt's getter and
 * setter synchronize on the element.
 */
package com.belravan.client.sdk.internal.modules.chat.extensions;

import com.belravan.client.sdk.dataobjects.chat.ChatUserReceiptInfo;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ReadRecvStateExtensionElement implements ExtensionElement {

    public ReadRecvStateExtensionElement(String elementName)
    {
        receiptInfo = null;
        this.elementName = elementName;
    }

    @Override
    public String getElementName()
    {
        return elementName;
    }

    public synchronized ChatUserReceiptInfo getReceiptInfo()
    {
        return receiptInfo;
    }

    public synchronized void setReceiptInfo(ChatUserReceiptInfo info)
    {
        receiptInfo = info;
    }

    @Override
    public CharSequence toXML()
    {
        XmlStringBuilder buf = new XmlStringBuilder();
        // XmlStringBuilder.element escapes its text, so the receipt's toString output becomes
        // escaped character data, not nested XML, and a missing receipt gives an empty element.
        return buf.element(elementName, receiptInfo == null ? "" : receiptInfo.toString());
    }

    @Override
    public String getNamespace()
    {
        return null;
    }

    private String elementName;
    private ChatUserReceiptInfo receiptInfo;
}
