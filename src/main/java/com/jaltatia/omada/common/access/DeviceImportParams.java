/*
 * Holds key names used by device import. They cover fields for each device, such as serial, name
 * and credentials, and import-wide fields for force, limit, operation id, process status and kept
 * result.
 */
package com.jaltatia.omada.common.access;

public class DeviceImportParams {
    private DeviceImportParams(){}

    public static final String devicesKey = "devices";
    public static final String snKey = "sn";
    public static final String nameKey = "name";
    public static final String usernameKey = "username";
    public static final String passwordKey = "password";
    public static final String forceKey = "force";
    public static final String deviceMaxNumKey = "deviceMaxNum";
    public static final String operateIdKey = "operateId";
    public static final String processStatusKey = "processStatus";
    public static final String keepResultKey = "keepResult";
}
