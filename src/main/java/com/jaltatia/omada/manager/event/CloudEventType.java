/*
 * Names the kinds of cloud-side events that EventBusService routes by type.
 */
package com.jaltatia.omada.manager.event;

public enum CloudEventType {
    CLOUD_EVENT,
    VPN_EVENT,
    HOTSPOT_TRAFFIC_UPDATE,
    RESTORE_SITE_CLEAR_EXCEED_EVENT,
    LICENSE,
    RATE_LIMIT_EVENT,
}
