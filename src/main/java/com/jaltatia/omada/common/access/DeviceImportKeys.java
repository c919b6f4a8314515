package com.jaltatia.omada.common.access;

public class DeviceImportKeys {

    // Request param keys
    public static final String devices = "devices";

    /**
     * username and password repeat the strings in DeviceParamKeys and AccountKeys.
     */
    public static final String sn = "sn";
    public static final String name = "name";
    public static final String username = "username";
    public static final String password = "password";
    public static final String force = "force";

    public static final String deviceMaxNum = "deviceMaxNum";

    // Operate id, response data param
    public static final String operateId = "operateId";

    // Process status, response data param
    public static final String processStatus = "processStatus";

    /**
     * Private constructor; the class only holds constants.
     */
    private DeviceImportKeys() {
    }
}
