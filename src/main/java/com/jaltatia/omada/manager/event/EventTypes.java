/*
 * Four names that repeat topics named elsewhere. For example, TIMEZONE_CHANGED here and in
 * EventType are the same constant and reach the same listeners.
 */
package com.jaltatia.omada.manager.event;

/**
 * Names of event bus topics. Each name stands for a ControllerEventType or CloudEventType
 * topic, so that publishers and listeners that use different names meet on one topic.
 */
public final class EventTypes {

    /**
     * Same cloud topic as EventType.PROXY_REQUEST.
     */
    public static final CloudEventType CLOUD_PROXY = CloudEventType.CLOUD_EVENT;
    public static final ControllerEventType DEVICE_MODEL_REFRESH = ControllerEventType.DEVICE_REFRESH_MODEL;
    public static final ControllerEventType DEVICE_UPGRADE = ControllerEventType.DEVICE_UPGRADE_EVENT;
    public static final ControllerEventType TIMEZONE_CHANGED = ControllerEventType.CONTROLLER_TIMEZONE_CHANGE;

    private EventTypes() {
    }
}
