/*
 * Internal event that carries a message type, an optional site and a payload from producers into
 * EventQueue. It can only be built through the static of factories, because both constructors are
 * private.
 */
package com.jaltatia.omada.common.stomp.event;

import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class SupplierMessage<T> {
    private StompMessageTypeEnum messageType;

    private String site;

    private T payload;

    /**
     * Leaves site null.
     */
    public static <E> SupplierMessage<E> of(StompMessageTypeEnum messageType, E payload) {
        return new SupplierMessage<>(messageType, payload);
    }

    /**
     * Also records the site, for types whose topic has a {siteKey} placeholder.
     */
    public static <E> SupplierMessage<E> of(StompMessageTypeEnum messageType, String site, E payload) {
        return new SupplierMessage<>(messageType, site, payload);
    }

    private SupplierMessage(StompMessageTypeEnum messageType, T payload) {
        this.messageType = messageType;
        this.payload = payload;
    }

    private SupplierMessage(StompMessageTypeEnum messageType, String site, T payload) {
        this.messageType = messageType;
        this.site = site;
        this.payload = payload;
    }

    @Override
    public String toString() {
        // The reflection-based string lists every field, including the payload's own toString.
        // EventQueue logs this string when an offer times out.
        return ReflectionToStringBuilder.toString(this);
    }

    public StompMessageTypeEnum getMessageType() {
        return messageType;
    }

    public void setMessageType(StompMessageTypeEnum messageType) {
        this.messageType = messageType;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }
}
