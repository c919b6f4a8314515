/*
 * Adds a single device id to the base event; the dispatcher reads the id only for its log lines
 * and passes the whole event to handlers registered for its type.
 */
package com.jaltatia.omada.device.event;

import com.jaltatia.omada.device.core.DeviceSettingCallback;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/******************************************************************************
 *
 * <p>DESCRIPTION : Device Event Definition
 ******************************************************************************/
@Getter @Setter
@NoArgsConstructor
public class DeviceEvent extends AbstractEvent {
    private String deviceId;

    public DeviceEvent(EventType eventType) {
        // Leaves device id, message and callback null; setters can fill them later.
        super(eventType);
    }

    /**
     * Message and device id are set after the super call; callback stays null.
     */
    public DeviceEvent(EventType eventType, String deviceId,
                       EventMessage message) {
        super(eventType);
        super.setMessage(message);
        this.setDeviceId(deviceId);
    }

    public DeviceEvent(EventType eventType, String deviceId,
                       EventMessage message, DeviceSettingCallback callback) {
        // Same as the three-argument form, but it also stores the given callback on the base
        // event.
        super(eventType, callback);
        super.setMessage(message);
        this.setDeviceId(deviceId);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object o) {
        // Reflection equality also compares the inherited fields, including the timestamp,
        // alongside the device id.
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public String toString() {
        // Only the device id appears, so dispatcher warnings that print the event omit its type
        // and message.
        return "Event(deviceId=" + getDeviceId() + ")";
    }
}
