package com.jaltatia.omada.manager.event;

/**
 * Names of event bus topics. Each name stands for a ControllerEventType or CloudEventType
 * topic, so that publishers and listeners that use different names meet on one topic.
 */
public final class EventType2 {

    public static final ControllerEventType CLIENT_AUTH = ControllerEventType.CLIENT_EVENT;
    public static final ControllerEventType DEVICE_NOTICE = ControllerEventType.DEVICE_NOTICE;
    public static final ControllerEventType DEVICE_UPDATE = ControllerEventType.DEVICE_NOTICE;
    public static final CloudEventType RATE_LIMIT = CloudEventType.RATE_LIMIT_EVENT;
    public static final CloudEventType RATE_LIMIT_PROFILE_CHANGED = CloudEventType.RATE_LIMIT_EVENT;
    public static final CloudEventType RESTORE_SITE_CLEAR_EXCEED = CloudEventType.RESTORE_SITE_CLEAR_EXCEED_EVENT;
    public static final CloudEventType VPN_OPERATION = CloudEventType.VPN_EVENT;

    private EventType2() {
    }
}
