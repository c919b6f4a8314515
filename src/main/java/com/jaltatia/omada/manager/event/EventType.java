/*
 * The widest name table, mixing controller and cloud topics. A CloudEventType constant is a bus
 * key of its own and never equals a controller topic, so posting under one never reaches listeners
 * of the other.
 */
package com.jaltatia.omada.manager.event;

/**
 * Names of event bus topics. Each name stands for a ControllerEventType or CloudEventType
 * topic, so that publishers and listeners that use different names meet on one topic.
 */
public final class EventType {

    public static final ControllerEventType CLIENT = ControllerEventType.CLIENT_EVENT;
    /**
     * CLIENT, CLIENT_AUTHORIZED, CLIENT_AUTH_EXPIRED and CLIENT_AUTH below all share CLIENT_EVENT,
     * so their listeners are told apart only by event class.
     */
    public static final ControllerEventType CLIENT_AUTHORIZED = ControllerEventType.CLIENT_EVENT;
    public static final ControllerEventType CLIENT_AUTH_EXPIRED = ControllerEventType.CLIENT_EVENT;
    public static final ControllerEventType DEVICE = ControllerEventType.DEVICE_EVENT;
    public static final ControllerEventType DEVICE_EVENT = ControllerEventType.DEVICE_EVENT;
    /**
     * DEVICE_FORGET and ROAMING_CLEAR also fall on DEVICE_EVENT, together with the device
     * listeners.
     */
    public static final ControllerEventType DEVICE_FORGET = ControllerEventType.DEVICE_EVENT;
    public static final ControllerEventType DEVICE_MOVED = ControllerEventType.DEVICE_MOVE_TO_NEW_SITE;
    public static final ControllerEventType DEVICE_OVERLOAD_REMIND = ControllerEventType.DEVICE_OVERLOAD_REMIND;
    public static final ControllerEventType DST = ControllerEventType.DST_EVENT;
    public static final ControllerEventType DST_EVENT = ControllerEventType.DST_EVENT;
    public static final ControllerEventType MAIL = ControllerEventType.LOG_EMAIL;
    /**
     * CLOUD_EVENT is not the site topic, so its listeners finish on the posting thread before post
     * returns.
     */
    public static final CloudEventType PROXY_REQUEST = CloudEventType.CLOUD_EVENT;
    public static final ControllerEventType ROAMING = ControllerEventType.ROAMING_UPDATE;
    /**
     * ROAMING_CACHE_CLEAR shares CHANNEL_DEPLOY_EVENT with the channel names, not ROAMING_UPDATE
     * with the other roaming names.
     */
    public static final ControllerEventType ROAMING_CACHE_CLEAR = ControllerEventType.CHANNEL_DEPLOY_EVENT;
    public static final ControllerEventType ROAMING_CLEAR = ControllerEventType.DEVICE_EVENT;
    public static final ControllerEventType ROAMING_NEIGHBOR = ControllerEventType.ROAMING_UPDATE;
    /**
     * ROAMING, ROAMING_NEIGHBOR, ROAMING_STATE and ROAMING_STATUS_CHANGE are all one
     * ROAMING_UPDATE topic.
     */
    public static final ControllerEventType ROAMING_STATE = ControllerEventType.ROAMING_UPDATE;
    public static final ControllerEventType ROAMING_STATUS_CHANGE = ControllerEventType.ROAMING_UPDATE;
    /**
     * SCHEDULE_N and SCHEDULE_O are the same topic, so the two names do not keep their listeners
     * apart.
     */
    public static final ControllerEventType SCHEDULE_N = ControllerEventType.SCHEDULE_EVENT;
    public static final ControllerEventType SCHEDULE_O = ControllerEventType.SCHEDULE_EVENT;
    public static final ControllerEventType SITE = ControllerEventType.SITE_EVENT;
    public static final ControllerEventType SITE_EVENT = ControllerEventType.SITE_EVENT;
    /**
     * SITE, SITE_EVENT and SITE_SCHEDULE go to the asynchronous site bus, so a publisher cannot
     * read back anything a listener sets on the event.
     */
    public static final ControllerEventType SITE_SCHEDULE = ControllerEventType.SITE_EVENT;
    public static final ControllerEventType STATUS_QUERY = ControllerEventType.STATUS_QUERY;
    public static final ControllerEventType SYSLOG = ControllerEventType.LOG_SEND_SYSLOG_SERVER;
    public static final ControllerEventType SYSTIME_CHANGED = ControllerEventType.SYSTEM_TIME_CHANGE;
    public static final ControllerEventType TIMEZONE_CHANGED = ControllerEventType.CONTROLLER_TIMEZONE_CHANGE;
    public static final ControllerEventType CLIENT_AUTH = ControllerEventType.CLIENT_EVENT;
    public static final ControllerEventType DEVICE_NOTICE = ControllerEventType.DEVICE_NOTICE;
    public static final ControllerEventType DEVICE_UPDATE = ControllerEventType.DEVICE_NOTICE;
    public static final CloudEventType RATE_LIMIT = CloudEventType.RATE_LIMIT_EVENT;
    /**
     * RATE_LIMIT and RATE_LIMIT_PROFILE_CHANGED are one cloud topic.
     */
    public static final CloudEventType RATE_LIMIT_PROFILE_CHANGED = CloudEventType.RATE_LIMIT_EVENT;
    public static final CloudEventType RESTORE_SITE_CLEAR_EXCEED = CloudEventType.RESTORE_SITE_CLEAR_EXCEED_EVENT;
    public static final CloudEventType VPN_OPERATION = CloudEventType.VPN_EVENT;

    private EventType() {
    }
}
