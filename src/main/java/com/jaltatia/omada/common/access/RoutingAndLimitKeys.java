/*
 * Keys identifying static routes, policy routes, port forwards, session limits and bandwidth
 * controls, plus a session-limit enable flag, a bandwidth control payload key and a batch table
 * key.
 */
package com.jaltatia.omada.common.access;

public class RoutingAndLimitKeys {

    public static final String staticRoutingId = "staticRoutingId";
    public static final String policyRoutingId = "policyRoutingId";
    public static final String portForwardingId = "portForwardingId";
    public static final String sessionLimitId = "sessionLimitId";
    public static final String sessionLimitEnable = "sessionLimitEnable";
    public static final String bandwidthControlId = "bandwidthControlId";


    // Bandwidth request param keys
    public static final String bandwidthControl = "bandwidthControl";

    // Batch payload keys
    public static final String table = "table";

}
