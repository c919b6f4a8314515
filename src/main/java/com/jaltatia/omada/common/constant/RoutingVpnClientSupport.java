/*
 * A single boxed flag; compare it with equals rather than == against another Integer.
 */
package com.jaltatia.omada.common.constant;

/**
 * Value of the gateway capability supportRoutingVpnClient that means VPN clients can be routed.
 */
public class RoutingVpnClientSupport {

    public static final Integer SUPPORTED = 1;

    private RoutingVpnClientSupport() {
    }
}
