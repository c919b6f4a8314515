/*
 * Maps channel names onto controller topics, and several names fall on one topic. The bus keeps
 * one Guava bus per topic and delivers by parameter type, so listeners that share a topic receive
 * only the events whose class their @Subscribe method accepts.
 */
package com.jaltatia.omada.manager.event;

/**
 * Names of event bus topics. Each name stands for a ControllerEventType or CloudEventType
 * topic, so that publishers and listeners that use different names meet on one topic.
 */
public final class EventChannel {

    public static final ControllerEventType CHANNEL_CHANGED = ControllerEventType.CHANNEL_DEPLOY_EVENT;
    public static final ControllerEventType CLIENT = ControllerEventType.CLIENT_EVENT;
    /**
     * CLIENT and CLIENT_AUTHED are one topic, so a listener on either gets every client event.
     */
    public static final ControllerEventType CLIENT_AUTHED = ControllerEventType.CLIENT_EVENT;
    public static final ControllerEventType DATA_COLLECT = ControllerEventType.DEVICE_DATA_COLLECT;
    public static final ControllerEventType DEVICE = ControllerEventType.DEVICE_EVENT;
    public static final ControllerEventType DEVICE_FIRMWARE = ControllerEventType.DEVICE_REFRESH_MODEL;
    public static final ControllerEventType DEVICE_LICENSE = ControllerEventType.LICENSE;
    public static final ControllerEventType KICK_OFFLINE = ControllerEventType.KICK_OFFLINE;
    public static final ControllerEventType MAIL_LOG = ControllerEventType.LOG_EMAIL;
    /**
     * RF_SCAN and CHANNEL_CHANGED share CHANNEL_DEPLOY_EVENT, so an event posted under one reaches
     * listeners of the other.
     */
    public static final ControllerEventType RF_SCAN = ControllerEventType.CHANNEL_DEPLOY_EVENT;
    public static final ControllerEventType SYSLOG = ControllerEventType.LOG_SEND_SYSLOG_SERVER;
    public static final ControllerEventType TIME_SYNC = ControllerEventType.SYSTEM_TIME_CHANGE;
    public static final ControllerEventType UPGRADE_FINISHED = ControllerEventType.DEVICE_UPGRADE_EVENT;

    private EventChannel() {
    }
}
