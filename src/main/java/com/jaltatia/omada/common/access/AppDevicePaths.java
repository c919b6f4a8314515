/*
 * Collects the app device endpoint paths. Read paths use /devices under
 * AppSitePaths.APP_SITE_PATH, commands use /cmd/devices, and the anonymous listing uses the
 * /api/v2/app/anon prefix with no site. Per-device reads use a {mac} placeholder while commands
 * use {deviceMac}, so callers must supply the variable name that matches each path.
 */
package com.jaltatia.omada.common.access;

public class AppDevicePaths {
    /**
     * This public segment is shared by every path here, so changing it moves all of them.
     */
    public static final String DEVICES_SEGMENT = "/devices";

    public static final String APP_DEVICES_PATH =
            AppSitePaths.APP_SITE_PATH + DEVICES_SEGMENT;

    public static final String APP_ANON_DEVICES_PATH =
            "/api/v2/app/anon" + DEVICES_SEGMENT;

    public static final String APP_DEVICE_PATH =
            AppSitePaths.APP_SITE_PATH + DEVICES_SEGMENT + "/{mac}";

    public static final String APP_DEVICE_CMD_PATH =
            AppSitePaths.APP_SITE_PATH + "/cmd" + DEVICES_SEGMENT;

    /**
     * Base for per-device commands. For example, APP_DEVICE_REBOOT_PATH becomes
     * /api/v2/app/sites/{siteKey}/cmd/devices/{deviceMac}/reboot.
     */
    public static final String APP_DEVICE_CMD_ITEM_PATH = APP_DEVICE_CMD_PATH + "/{deviceMac}";

    /**
     * The char '/' joins as text in string concatenation, giving .../devices/{mac}/ledInfo.
     */
    public static final String APP_DEVICE_LED_INFO_PATH =
            APP_DEVICE_PATH + '/' + "ledInfo";

    /**
     * Repeats the command base as literals instead of using APP_DEVICE_CMD_ITEM_PATH, but the
     * result is the same prefix plus /locate.
     */
    public static final String APP_DEVICE_LOCATE_PATH =
            AppSitePaths.APP_SITE_PATH + "/cmd" + DEVICES_SEGMENT + "/{deviceMac}/locate";

    public static final String APP_DEVICE_ADOPT_PATH =
            AppSitePaths.APP_SITE_PATH + "/cmd" + DEVICES_SEGMENT + "/adopt";

    public static final String APP_DEVICE_BATCH_ADOPT_PATH =
            AppSitePaths.APP_SITE_PATH + "/cmd" + DEVICES_SEGMENT + "/batchAdopt";

    public static final String APP_DEVICE_REBOOT_PATH = APP_DEVICE_CMD_ITEM_PATH + "/reboot";

    public static final String APP_DEVICE_FORGET_PATH = APP_DEVICE_CMD_ITEM_PATH + "/forget";

    public static final String APP_DEVICE_FIRMWARE_PATH = APP_DEVICE_PATH + "/firmware";

    public static final String APP_DEVICE_ONLINE_UPGRADE_PATH =
            APP_DEVICE_CMD_PATH + "/{deviceMac}/onlineUpgrade";

    /**
     * This is a read path under {mac}, while starting the upgrade uses the {deviceMac} command
     * path above.
     */
    public static final String APP_DEVICE_ONLINE_UPGRADE_STATUS_PATH =
            APP_DEVICE_PATH + "/onlineUpgrade/status";

    public static final String APP_ROLLING_UPGRADE_PATH =
            AppSitePaths.APP_SITE_PATH + "/cmd" + DEVICES_SEGMENT + "/onlineRollingUpgrade";

    public static final String APP_CANCEL_ROLLING_UPGRADE_PATH =
            AppSitePaths.APP_SITE_PATH + "/cmd" + DEVICES_SEGMENT + "/cancelRollingUpgrade";

    public static final String APP_ROLLING_UPGRADE_STATUS_PATH =
            AppSitePaths.APP_SITE_PATH + DEVICES_SEGMENT + "/rollingUpgradeStatus";

    public static final String APP_DEVICE_ADD_PATH =
            AppSitePaths.APP_SITE_PATH + "/cmd" + DEVICES_SEGMENT + "/add";

    /**
     * Status lookup keyed by {operateId}. It sits under /devices, not under /cmd/devices like
     * APP_DEVICE_ADD_PATH.
     */
    public static final String APP_DEVICE_ADD_STATUS_PATH =
            AppSitePaths.APP_SITE_PATH + DEVICES_SEGMENT + "/add/{operateId}/status";

    private AppDevicePaths() {
    }

}
