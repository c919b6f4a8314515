/*
 * Holds site routing paths as full literals. The gateway and switch variants repeat ROUTING_PATH's
 * text and add one segment without referencing it.
 */
package com.jaltatia.omada.common.access;

public class RoutingPaths {

    private RoutingPaths() {
    }

    public static final String ROUTING_PATH =
            "/api/v2/sites/{siteKey}/routing";

    public static final String ROUTING_GATEWAY_PATH =
            "/api/v2/sites/{siteKey}/routing/gateway";

    public static final String ROUTING_SWITCH_PATH =
            "/api/v2/sites/{siteKey}/routing/switch";

}
