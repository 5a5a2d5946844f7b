/*
 * A parsed chat message body that adds media data to the text body: a URL, a description, a
 * length, an extra map of lists and a list of mentions. One constructor describes a media item and
 * also sets the parent's type. The other carries only extras and mentions. Both store an empty
 * collection as null, so readers test for null rather than for emptiness.
 */
package com.belravan.client.sdk.dataobjects.chat;

import java.util.List;
import java.util.Map;

public class ChatMessageParsedMediaBody extends ChatMessageParsedTextBody {

    private String url;
    private String description;
    private Integer length;
    private Map<String, List<Map<String, String>>> extra;
    private List<Map<String, Object>> mentions;

    /**
     * setType is inherited from the text body. An empty mentions list is stored as null, so
     * passing an empty list and passing null give the same state. extra stays null on this path.
     */
    public ChatMessageParsedMediaBody(String messageBody, String url, String description, Integer length, String type, List<Map<String, Object>> mentions) {
        super(messageBody);
        setType(type);
        this.url = url;
        this.description = description;
        this.length = length;
        if (mentions != null && mentions.size() > 0) {
            this.mentions = mentions;
        }
    }

    /**
     * url, description and length stay null here. An empty extra map such as {} becomes null, in
     * the same way as an empty mentions list.
     */
    public ChatMessageParsedMediaBody(String messageBody, Map<String, List<Map<String, String>>> extra, List<Map<String, Object>> mentions) {
        super(messageBody);
        if (extra != null && extra.size() > 0) {
            this.extra = extra;
        }
        if (mentions != null && mentions.size() > 0) {
            this.mentions = mentions;
        }
    }

    public String getMediaUrl() {
        return url;
    }

    public void setMediaUrl(String mediaUrl) {
        this.url = mediaUrl;
    }

    public Map<String, List<Map<String, String>>> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, List<Map<String, String>>> extra) {
        this.extra = extra;
    }

    public List<Map<String, Object>> getMentions() {
        return mentions;
    }

    /**
     * Unlike the constructors, the setters store empty collections as given, so after a setter
     * call getMentions or getExtra can return an empty collection.
     */
    public void setMentions(List<Map<String, Object>> mentions) {
        this.mentions = mentions;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

}
