package com.jaltatia.omada.common.access;

/**
 * Holds key names for static and policy routing, port forwarding, session limit and bandwidth
 * control ids. It also has keys for a session limit enable flag, bandwidth control, table, type,
 * user and UPnP.
 */
public class RoutingAndSessionParams {
    private RoutingAndSessionParams() {}

    public static final String staticRoutingIdKey = "staticRoutingId";
    public static final String policyRoutingIdKey = "policyRoutingId";
    public static final String portForwardingIdKey = "portForwardingId";
    public static final String sessionLimitIdKey = "sessionLimitId";
    public static final String sessionLimitEnableKey = "sessionLimitEnable";
    public static final String bandwidthControlIdKey = "bandwidthControlId";
    public static final String bandwidthControlKey = "bandwidthControl";
    public static final String tableKey = "table";
    public static final String typeKey = "type";
    public static final String userKey = "user";
    public static final String upnpKey = "upnp";
}
