/*
 * Two system topic names. SITE_SYNC is SITE_EVENT, whose listeners run one at a time on the
 * site-event thread after post returns.
 */
package com.jaltatia.omada.manager.event;

/**
 * Names of event bus topics. Each name stands for a ControllerEventType or CloudEventType
 * topic, so that publishers and listeners that use different names meet on one topic.
 */
public final class SystemEvent {

    public static final ControllerEventType RESTORE_SUCCESS = ControllerEventType.RESTORE_SUCCESS;
    public static final ControllerEventType SITE_SYNC = ControllerEventType.SITE_EVENT;

    private SystemEvent() {
    }
}
