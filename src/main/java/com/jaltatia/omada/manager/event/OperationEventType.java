/*
 * Holds VPN, which is the same cloud topic as EventType.VPN_OPERATION, so both names reach one
 * bus.
 */
package com.jaltatia.omada.manager.event;

/**
 * Names of event bus topics. Each name stands for a ControllerEventType or CloudEventType
 * topic, so that publishers and listeners that use different names meet on one topic.
 */
public final class OperationEventType {

    public static final CloudEventType VPN = CloudEventType.VPN_EVENT;

    private OperationEventType() {
    }
}
