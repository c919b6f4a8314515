package com.jaltatia.omada.common.constant;

/**
 * Common keys used across device-related operations.
 * Contains field names and identifiers used in device data structures and API responses.
 */
public class DeviceKeys {
    /** Key for the list of serial numbers (snList). */
    public static final String SN_LIST_KEY = "snList";

    /** Key for the device ID (deviceId). */
    public static final String DEVICE_ID_KEY = "deviceId";

    /** Key for the serial number (sn). */
    public static final String SN_KEY = "sn";

    /** Key for the MAC address (mac). */
    public static final String MAC_KEY = "mac";

    /** Key for the result code (resultCode). */
    public static final String RESULT_CODE_KEY = "resultCode";

    /** Key for the device type (deviceType). */
    public static final String DEVICE_TYPE_KEY = "deviceType";

    /** Key for the device model (deviceModel). */
    public static final String DEVICE_MODEL_KEY = "deviceModel";

    /** Key for the device hardware version (deviceHwVer). */
    public static final String DEVICE_HW_VER_KEY = "deviceHwVer";


    /** Private constructor to prevent instantiation. */
    private DeviceKeys() {
    }
}
