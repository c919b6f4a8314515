/*
 * Holds an event's payload together with a Class describing it. Both start null and can be set
 * later.
 */
package com.jaltatia.omada.device.event;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Message attached to an event: its type and content.
 */
public class EventMessage {
	private Class<? extends Object> messageType = null;
	private Object messageContent = null;

	
	public EventMessage(){
	}
	
	public EventMessage(final Class<? extends Object> messageType, final Object messageContent) {
		this.messageType = messageType;
		this.messageContent = messageContent;
	}
	
    /**
     * hashCode and equals work by reflection over both fields: two messages are equal when they
     * hold the same Class and their contents are equal by the content's own equals. Changing
     * either field after a message is used as a hash key changes its hash.
     */
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }
	
	public Class<? extends Object> getMessageType() {
		return messageType;
	}

	public Object getMessageContent() {
		return messageContent;
	}

	public void setMessageType(final Class<? extends Object> messageType) {
		this.messageType = messageType;
	}

	public void setMessageContent(final Object messageContent) {
		this.messageContent = messageContent;
	}

	@Override
    public String toString () {
        return "EventMessage(messageType=" + this.getMessageType() + ", messageContent=" + this.getMessageContent() +")";
    }	
}
