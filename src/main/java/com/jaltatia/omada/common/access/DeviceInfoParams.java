/*
 * Holds key names for device information. The vendor and version keys use snake_case, unlike the
 * camelCase keys in the other classes of this package.
 */
package com.jaltatia.omada.common.access;

public abstract class DeviceInfoParams {
    private DeviceInfoParams() {}

    public static final String nameKey = "name";
    public static final String vendorKeyKey = "vendor_key";
    public static final String hwVersionKey = "hw_version";
    public static final String swVersionKey = "sw_version";
    public static final String secretKey = "secret";
    public static final String tokensKey = "tokens";
}
