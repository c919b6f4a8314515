/*
 * Holds the fields shared by device events: the event type used to pick handlers, an optional
 * message, an optional callback and a creation timestamp. Subclasses chain to these constructors,
 * so the timestamp is always set exactly once.
 */
package com.jaltatia.omada.device.event;

import com.jaltatia.omada.device.core.DeviceSettingCallback;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/******************************************************************************
 *
 * <p>DESCRIPTION : Base Event Definition
 ******************************************************************************/
public abstract class AbstractEvent {
    @Getter @Setter
    private EventType eventType;
    @Getter @Setter
    private EventMessage message;
    @Getter @Setter
    private DeviceSettingCallback callback;
    /**
     * Final and without a setter, so it records only the moment of construction, in milliseconds
     * since the epoch.
     */
    @Getter @Setter(AccessLevel.NONE)
    private final long timestamp;

    public AbstractEvent() {
        this.timestamp = System.currentTimeMillis();
    }

    public AbstractEvent(EventType eventType) {
        this.eventType = eventType;
        this.callback = null;
        this.timestamp = System.currentTimeMillis();
    }

    public AbstractEvent(EventType eventType, DeviceSettingCallback callback) {
        this.eventType = eventType;
        this.callback = callback;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object o) {
        // Reflection equality includes the timestamp, so two events built with the same type,
        // message and callback in different milliseconds are unequal.
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public String toString() {
        return "AbstractEvent(eventType=" + getEventType() + ", in=" + getMessage()
                + ", eventFuture=" + getCallback() + ", timestamp=" + getTimestamp() + ")";
    }
}
