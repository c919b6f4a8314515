/*
 * Holds process-wide settings read once from environment variables when the class first loads,
 * plus fixed limits and codes. String settings stay null when their variable is unset, while
 * numeric and boolean settings fall back to built-in defaults.
 */
package com.jaltatia.omada.common.constant;

public class AppConstants {
    private AppConstants() {  // 将构造函数设为私有，防止被实例化
    }

    /**
     * Null when the variable is unset; the path constants that follow start with a slash and carry
     * no host of their own.
     */
    public static final String cloudHost = System.getenv("OMADA_CLOUD_INTERNAL_HOST");
    public static final String addDeviceBySnPath = "/cloudBased/v1/addDeviceBySn";
    public static final String checkLoginTokenPath = "/cloudBased/v1/checkLoginToken";

    public static final String deviceId = System.getenv("DEVICE_ID");
    public static final String controllerName = System.getenv("OMADA_CONTROLLER_NAME");
    public static final String cloudBaseDomain = System.getenv("CLOUDBASE_DOMAIN");
    //每个控制器所能管理的设备数量
    public static final int deviceAmount = System.getenv("DEVICE_AMOUNT") != null ? Integer.parseInt(System.getenv("DEVICE_AMOUNT")) : 100;

    /**
     * A set but non-numeric value makes Integer.parseInt throw during class initialization, so the
     * class fails to load instead of using the default; the same holds for the other ports and for
     * DEVICE_AMOUNT.
     */
    public static final int discoverPort = System.getenv("NETTY_PORT_DISCOVER") != null ? Integer.parseInt(System.getenv("NETTY_PORT_DISCOVER")) : 29810;
    public static final int adoptPort = System.getenv("NETTY_PORT_ADOPT") != null ? Integer.parseInt(System.getenv("NETTY_PORT_ADOPT")) : 29812;
    public static final int managePort = System.getenv("NETTY_PORT_MANAGE") != null ? Integer.parseInt(System.getenv("NETTY_PORT_MANAGE")) : 29811;
    public static final int upgradePort = System.getenv("NETTY_PORT_UPGRADE") != null ? Integer.parseInt(System.getenv("NETTY_PORT_UPGRADE")) : 29813;
    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so any other set value
     * leaves the flag false.
     */
    public static final boolean debugDeviceMsgEnable = System.getenv("DEBUG_DEVICE_MSG_ENABLE") != null ? Boolean.parseBoolean(System.getenv("DEBUG_DEVICE_MSG_ENABLE")) : false;

    public static final int maxQueueSize = 500;
    public static final int maxBatchSize = 500;
    public static final int maxRetries = 50;

    public static final int stateZero = 0;
    public static final int stateOne = 1;
    public static final int stateTwo = 2;

    public static final int resultZero = 0;
    public static final int resultOne = 1;
    public static final int resultTwo = 2;

    public static final int errorCodeA = -53100;
    public static final int errorCodeB = -53103;
}
