/*
 * Pairs a Class token with an arbitrary payload so an event can carry content together with a
 * declared type; Lombok supplies getters, setters, toString and a no-argument constructor.
 */
package com.jaltatia.omada.device.event;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/******************************************************************************
 *
 * <p>DESCRIPTION : Event Message Definiton
 ******************************************************************************/
@Getter @Setter @ToString
@NoArgsConstructor
public class EventMessage {
    private Class<? extends Object> messageType;
    private Object messageContent;

    public EventMessage(Class<? extends Object> messageType,
                        Object messageContent) {
        this.messageType = messageType;
        this.messageContent = messageContent;
    }

    @Override
    public int hashCode() {
        // Reflection hashing reads both fields on each call, so changing either field after the
        // message sits in a hash set changes its hash.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object o) {
        return EqualsBuilder.reflectionEquals(this, o);
    }

}
