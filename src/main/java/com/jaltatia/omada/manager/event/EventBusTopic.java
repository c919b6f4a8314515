/*
 * Two names for the controller device topic; listeners registered under either share one bus and
 * so receive events posted under both.
 */
package com.jaltatia.omada.manager.event;

/**
 * Names of event bus topics. Each name stands for a ControllerEventType or CloudEventType
 * topic, so that publishers and listeners that use different names meet on one topic.
 */
public final class EventBusTopic {

    public static final ControllerEventType DEVICE = ControllerEventType.DEVICE_EVENT;
    /**
     * Same topic as DEVICE.
     */
    public static final ControllerEventType DEVICE_CHANGE = ControllerEventType.DEVICE_EVENT;

    private EventBusTopic() {
    }
}
