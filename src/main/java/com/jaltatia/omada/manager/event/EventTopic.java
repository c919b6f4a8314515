/*
 * Four more topic names, and DEVICE here is the same constant as DEVICE in the other name tables.
 */
package com.jaltatia.omada.manager.event;

/**
 * Names of event bus topics. Each name stands for a ControllerEventType or CloudEventType
 * topic, so that publishers and listeners that use different names meet on one topic.
 */
public final class EventTopic {

    public static final ControllerEventType DEVICE = ControllerEventType.DEVICE_EVENT;
    public static final ControllerEventType DEVICE_NOTICE = ControllerEventType.DEVICE_NOTICE;
    public static final ControllerEventType RF_PLANNING_STATUS = ControllerEventType.RF_PLANNING_STATUS;
    /**
     * SITE_DELETE is the SITE_EVENT topic, whose listeners run later on the single site-event
     * thread, not inside post.
     */
    public static final ControllerEventType SITE_DELETE = ControllerEventType.SITE_EVENT;

    private EventTopic() {
    }
}
