/*
 * Holds shared string labels for log categories, levels and modules, plus the integers 1, -1 and 0
 * as named constants.
 */
package com.jaltatia.omada.common.log;

public final class LogConstants {

    public static final String CLIENT = "Client";
    public static final String SYSTEM = "System";

    public static final String ALERT = "Alert";
    public static final String INFORMATION = "Information";
    public static final String NOTICE = "Notice";
    public static final String STATUS = "Status";

    public static final String OPERATION = "Operation";
    public static final String LAN = "LAN";
    public static final String WLAN = "WLAN";
    public static final String DEVICE = "Device";

    /**
     * OPERATION_LOG has the same value "Operation" as OPERATION, so the two compare equal.
     */
    public static final String OPERATION_LOG = "Operation";
    public static final String ERROR = "Error";
    public static final String WARNING = "Warning";

    public static final int ONE = 1;
    public static final int MINUS_ONE = -1;
    public static final int ZERO = 0;

}
