/*
 * Two account kinds with no attached values; only the names carry meaning.
 */
package com.jaltatia.omada.common.constant.portal;

/**
 * Hotspot account whose traffic is counted: a voucher code or a local user name.
 */
public enum HotspotType {
    VOUCHER,
    LOCAL_USER
}
