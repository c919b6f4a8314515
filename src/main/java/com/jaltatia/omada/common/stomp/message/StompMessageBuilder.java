/*
 * Immutable holder of a STOMP message's type, site id and payload. It is created only through the
 * static build methods and turned into the wire object by toStompMessage(). StompMessageSender
 * reads its getters to choose and fill in the topic.
 */
package com.jaltatia.omada.common.stomp.message;

import com.jaltatia.omada.common.stomp.StompMessage;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;

/**
 * A STOMP message not yet sent: its type, the site it belongs to and its payload. siteId stays null
 * for the two-argument build, which suits types sent to the global topic.
 */
public class StompMessageBuilder {

    private final StompMessageTypeEnum type;

    private final String siteId;

    private final Object data;

    /**
     * Private, so build(...) is the only way in. Nothing is checked here; a null type or null data
     * is dropped later by the sender.
     */
    private StompMessageBuilder(StompMessageTypeEnum type, String siteId, Object data) {
        this.type = type;
        this.siteId = siteId;
        this.data = data;
    }

    public static StompMessageBuilder build(StompMessageTypeEnum type, Object data) {
        return new StompMessageBuilder(type, null, data);
    }

    public static StompMessageBuilder build(StompMessageTypeEnum type, String siteId, Object data) {
        return new StompMessageBuilder(type, siteId, data);
    }

    public StompMessageTypeEnum getType() {
        return type;
    }

    public String getSiteId() {
        return siteId;
    }

    public Object getData() {
        return data;
    }

    /**
     * The message as it is written to the topic; the site is only set when siteId is.
     */
    public StompMessage<Object> toStompMessage() {
        // Only a null siteId picks the two-argument form; an empty siteId still goes into the
        // message.
        return siteId == null ? new StompMessage<>(type, data) : new StompMessage<>(type, siteId, data);
    }

    @Override
    public String toString() {
        // The sender's log lines print builders through this method, so the data's own toString
        // appears in the logs.
        return "StompMessageBuilder{type=" + type + ", siteId=" + siteId + ", data=" + data + "}";
    }
}
