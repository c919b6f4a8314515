package com.jaltatia.omada.device.event;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * All inputs which devices can handle should have a specific event type.
 * When we need to handle an input of a given type we will look for all
 * the listeners registered for the type and dispatch the event to them.
 */
public class DeviceEvent {
    //The type of the event
    private DeviceEventType type;
    private String deviceId;
    // Message attached to the event
    private EventMessage input;
    // eventFuture
    private EventCallback eventFuture;

    /**
     * Set once at construction, so an event's timestamp cannot be changed through setters.
     */
    private final long timestamp;

    /**
     * Instantiates a new null event.
     */
    public DeviceEvent() {
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * create event
     *
     * @param type type
     */
    public DeviceEvent(final DeviceEventType type) {
        this.type = type;
        this.eventFuture = null;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * create event
     *
     * @param type     type
     * @param deviceId deviceId
     * @param message  message
     */
    public DeviceEvent(final DeviceEventType type, final String deviceId, final EventMessage message) {
        this.type = type;
        this.setInput(message);
        this.setDeviceId(deviceId);
        this.eventFuture = null;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * create event
     *
     * @param type        type
     * @param deviceId    deviceId
     * @param message     message
     * @param eventFuture eventFuture
     */
    public DeviceEvent(final DeviceEventType type, final String deviceId,
                  final EventMessage message, final EventCallback eventFuture) {
        this.type = type;
        this.setInput(message);
        this.setDeviceId(deviceId);
        this.eventFuture = eventFuture;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Reflection covers every field, including timestamp and eventFuture. Two events built from
     * the same arguments a millisecond apart are therefore unequal. Calling a setter changes the
     * hash, so do not mutate an event held in a hash-based collection.
     */
    public int hashCode() {

        return HashCodeBuilder.reflectionHashCode(this);
    }

    public boolean equals(Object obj) {

        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public DeviceEventType getType() {
        return type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public EventMessage getInput() {
        return input;
    }

    public EventCallback getEventFuture() {
        return eventFuture;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setType(final DeviceEventType type) {
        this.type = type;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInput(final EventMessage input) {
        this.input = input;
    }

    public void setEventFuture(final EventCallback eventFuture) {
        this.eventFuture = eventFuture;
    }

    @Override
    public String toString() {
        return "Event(eventType=" + this.getType() + ", deviceId=" + this.getDeviceId() + ", in=" + this.getInput() + ", eventFuture=" +
            this.getEventFuture() + ", timestamp=" + this.getTimestamp() + ")";
    }

}
