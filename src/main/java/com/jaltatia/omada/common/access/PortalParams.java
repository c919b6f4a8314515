/*
 * Holds the single key name for a portal id. The class is final.
 */
package com.jaltatia.omada.common.access;

public final class PortalParams {
    private PortalParams() {}

    public static final String portalIdKey = "portalId";
}
