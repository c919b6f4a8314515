/*
 * Keys for a hotspot operator's name and password, plus the fixed role name text.
 */
package com.jaltatia.omada.common.access;

public class HotspotOperatorKeys {


    // hotspot operator keys
    public static final String name = "name";
    public static final String password = "password";
    public static final String operatorRoleName = "Hotspot Operator";

    private HotspotOperatorKeys() {
    }
}
