/*
 * Keys for a device credential record; three use snake_case text such as vendor_key, unlike the
 * camelCase keys elsewhere.
 */
package com.jaltatia.omada.common.access;

public abstract class DeviceCredentialKeys {

    public static final String name = "name";
    public static final String vendorKey = "vendor_key";
    public static final String hwVersion = "hw_version";
    public static final String swVersion = "sw_version";
    public static final String secret = "secret";
    public static final String tokens = "tokens";
}
