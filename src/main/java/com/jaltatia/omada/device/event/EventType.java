/*
 * Enumerates the event kinds; each constant is both the eventType carried by an event and the key
 * under which ListenerRegistry stores handlers. Dispatch matches the exact constant, so a newly
 * added constant reaches no handler until one is registered for it.
 */
package com.jaltatia.omada.device.event;

/******************************************************************************
 *
 * <p>DESCRIPTION : Event Type Definition
 ******************************************************************************/
public enum EventType {

    NET_DISCOVERY,
    NET_ADOPT_SUCCESS,
    NET_ADOPT_FAIL,
    NET_PORTAL_QUERY,
    NET_INFO,
    NET_SETTING_REPLY,
    NET_GET_REPLY,
    NET_TIMEOUT,
    NET_UPGRADE_REPLY,
    NET_UPGRADE_STATUS,
    NET_UPGRADE_SEND_FILE,
    NET_NOTIFY_REQUEST,
    NET_FORGET_REPLY,
    NET_REBUILD_REQUEST,
    MONITOR_ADOPT,
    MONITOR_PORTAL_AUTH,
    MONITOR_SETTING,
    MONITOR_LAN_SETTING_REPLY,
    MONITOR_FORGET,
    MONITOR_GET,
    MONITOR_REBOOT_TIMEOUT,
    MONITOR_UPGRADE_SERVER,
    MONITOR_UPGRADE_CMD,
    MONITOR_UPGRADE_FILE,
    MONITOR_UPGRADE_DESTROY,
    MONITOR_CLEAR_DEVICE,
    MONITOR_INITIAL_SETTING_SYNC,
    MONITOR_NOTIFY_REPLY,
    MONITOR_REBUILD_REPLY,
    MONITOR_DISCONNECT
}
