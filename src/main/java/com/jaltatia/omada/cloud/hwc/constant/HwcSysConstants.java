/*
 * Gathers the file paths, JSON keys and shell command strings the appliance code builds on, many
 * derived from others when the class loads. Prefixes ending in a space or in = expect an argument
 * appended, and the compound commands join steps with && so a later step runs only after the
 * earlier ones succeed. The class is abstract with a private constructor, so it holds only static
 * values and cannot be instantiated.
 */
package com.jaltatia.omada.cloud.hwc.constant;

import java.io.File;
import java.util.Locale;

/**
 * Common paths, keys and shell commands for the Cloud Key appliance.
 */
public abstract class HwcSysConstants {

    public static final String SYSINFO_DIR = "/tmp/sysinfo/";

    /**
     * SYSINFO_DIR ends with a slash, so concatenation gives /tmp/sysinfo/device-info.json;
     * dropping that slash would break this and every other path built on it.
     */
    public static final String DEVICE_INFO_PATH = SYSINFO_DIR + "device-info.json";

    public static final String TDDP_PATH = SYSINFO_DIR + "tddp.json";

    public static final String FIRMWARE_INFO_PATH = SYSINFO_DIR + "firmware-info.json";

    public static final String KEY_DEVICE_ID = "device_id";

    public static final String KEY_TIMEZONE = "timezone";

    public static final String DEFAULT_TIMEZONE = "UTC";

    public static final String KEY_MODEL = "model";

    public static final String KEY_MAC = "mac";

    public static final String KEY_FIRMWARE = "firmware";

    public static final String KEY_SYSTEM_TIME = "systemTime";

    public static final String KEY_UPTIME = "uptime";

    public static final String KEY_NTP_SERVER_I = "ntpServerI";

    public static final String KEY_NTP_SERVER_II = "ntpServerII";

    public static final String KEY_RESET_BUTTON = "resetButton";

    public static final String KEY_IP = "ip";

    public static final String KEY_MASK = "mask";

    public static final String KEY_GATEWAY = "gateway";

    public static final String KEY_PRIMARY_DNS = "primaryDns";

    public static final String KEY_SECONDARY_DNS = "secondaryDns";

    public static final String KEY_FALLBACK_IP = "fallbackIp";

    public static final String KEY_FALLBACK_MASK = "fallbackMask";

    public static final String VALUE_ON = "on";

    public static final String VALUE_OFF = "off";

    public static final String KEY_MODE = "mode";

    public static final String KEY_PARAMS = "params";

    public static final String KEY_DEVICE_NAME = "deviceName";

    public static final String KEY_REBOOT_TIME = "rebootTime";

    public static final String KEY_RESET_TIME = "resetTime";

    public static final String KEY_UPGRADE_TIME = "upgradeTime";

    public static final int SCAN_LIMIT = 25;

    public static final int SCAN_TIMEOUT = 240;

    public static final String KEY_FIRMWARE_DEGRADE = "firmwareDegrade";

    public static final String KEY_AUTO_BACKUP = "autobackup";

    public static final int STATE_ZERO = 0;

    public static final int STATE_ONE = 1;

    public static final String PROP_EAP_HOME = "eap.home";

    /**
     * Read once when the class loads, so a later change to eap.home has no effect. With the
     * property unset on Unix this is ./data/cloudkey-firmware/, relative to the working directory;
     * with eap.home=/srv/eap it is /srv/eap/data/cloudkey-firmware/, and a trailing separator on
     * the property gives a doubled slash.
     */
    public static final String EAP_FIRMWARE_DIR =
        System.getProperty(PROP_EAP_HOME, ".") + File.separatorChar + "data/cloudkey-firmware/";

    public static final String FIRMWARE_BIN_NAME = "firmware.bin";

    /**
     * With eap.home unset this works out to ./data/cloudkey-firmware/firmware.bin.
     */
    public static final String FIRMWARE_BIN_PATH = EAP_FIRMWARE_DIR + FIRMWARE_BIN_NAME;

    public static final Long POLL_INTERVAL_MS = 1000L;

    /**
     * Pause before new IP settings are written, so the reply to the request that changes them
     * still reaches the client on the old address.
     */
    public static final Long IP_CHANGE_DELAY_MS = 3000L;

    public static final String KEY_DOWNLOAD_PROGRESS = "downloadProgress";

    public static final String KEY_UPGRADE = "upgrade";

    public static final String KEY_UPGRADE_TYPE = "upgradeType";

    public static final String KEY_UPGRADE_STATUS = "upgradeStatus";

    public static final String KEY_CURRENT_VERSION = "currentVersion";

    public static final String KEY_LATEST_VERSION = "latestVersion";

    public static final String KEY_FW_RELEASE_LOG = "fwReleaseLog";

    public static final String UCI_COMMIT = "uci commit";

    public static final String USERCONFIG_SAVE = "userconfig save";

    public static final String SYNC_CMD = "sync";

    /**
     * Formatted with Locale.ROOT to uci commit && userconfig save && sync; the chaining needs a
     * shell to interpret &&, and a failed commit stops the save and sync.
     */
    public static final String SAVE_CONFIG_CMD =
        String.format(Locale.ROOT, "%s && %s && %s", UCI_COMMIT, USERCONFIG_SAVE, SYNC_CMD);

    public static final String UCI_GET_SYSTEM_PREFIX = "uci get system.settings.";

    public static final String UCI_SET_SYSTEM_PREFIX = "uci set system.settings.";

    public static final String UCI_GET_TIMEZONE = UCI_GET_SYSTEM_PREFIX + "timezone";

    /**
     * Set commands end in = so the value is appended directly: UCI_SET_TIMEZONE + UTC gives uci
     * set system.settings.timezone=UTC, and a value containing spaces would need quoting.
     */
    public static final String UCI_SET_TIMEZONE = UCI_SET_SYSTEM_PREFIX + "timezone=";

    public static final String UCI_GET_PRIMARY_NTP = UCI_GET_SYSTEM_PREFIX + "primary_ntp";

    public static final String UCI_SET_PRIMARY_NTP = UCI_SET_SYSTEM_PREFIX + "primary_ntp=";

    public static final String UCI_GET_SECONDARY_NTP = UCI_GET_SYSTEM_PREFIX + "secondary_ntp";

    public static final String UCI_SET_SECONDARY_NTP = UCI_SET_SYSTEM_PREFIX + "secondary_ntp=";

    public static final String UCI_GET_RESET_BUTTON = UCI_GET_SYSTEM_PREFIX + "reset_button";

    public static final String UCI_SET_RESET_BUTTON = UCI_SET_SYSTEM_PREFIX + "reset_button=";

    /**
     * Contains literal % directives, so it must never be used as a String.format pattern; the
     * single quotes keep date and time together as one shell argument.
     */
    public static final String DATE_FORMAT_CMD = "date +'%Y-%m-%d %H:%M:%S'";

    public static final String EPOCH_CMD = "date +%s";

    public static final String UPTIME_CMD = "cat /proc/uptime";

    public static final String SMARTIP_RESTART_CMD = "/etc/init.d/smartip restart";

    public static final String NTPCLIENT_RESTART_CMD = "/etc/init.d/ntpclient restart";

    public static final String NETWORK_RESTART_CMD = "/etc/init.d/network restart";

    public static final String UCI_GET_SMARTIP_PREFIX = "uci get smartip.settings.";

    public static final String UCI_SET_SMARTIP_PREFIX = "uci set smartip.settings.";

    public static final String UCI_GET_LAN_TYPE = UCI_GET_SMARTIP_PREFIX + "lantype";

    public static final String UCI_SET_LAN_TYPE = UCI_SET_SMARTIP_PREFIX + "lantype=";

    public static final String UCI_GET_IP = UCI_GET_SMARTIP_PREFIX + "ip";

    public static final String UCI_SET_IP = UCI_SET_SMARTIP_PREFIX + "ip=";

    public static final String UCI_GET_MASK = UCI_GET_SMARTIP_PREFIX + "mask";

    public static final String UCI_SET_MASK = UCI_SET_SMARTIP_PREFIX + "mask=";

    /**
     * uci option names differ from the JSON keys above: KEY_GATEWAY is gateway but this reads gw,
     * and KEY_PRIMARY_DNS is primaryDns against pridns, so a mapping between them cannot reuse the
     * key string.
     */
    public static final String UCI_GET_GATEWAY = UCI_GET_SMARTIP_PREFIX + "gw";

    public static final String UCI_SET_GATEWAY = UCI_SET_SMARTIP_PREFIX + "gw=";

    public static final String UCI_GET_PRIMARY_DNS = UCI_GET_SMARTIP_PREFIX + "pridns";

    public static final String UCI_SET_PRIMARY_DNS = UCI_SET_SMARTIP_PREFIX + "pridns=";

    public static final String UCI_GET_SECONDARY_DNS = UCI_GET_SMARTIP_PREFIX + "secdns";

    public static final String UCI_SET_SECONDARY_DNS = UCI_SET_SMARTIP_PREFIX + "secdns=";

    public static final String UCI_GET_FALLBACK_IP = UCI_GET_SMARTIP_PREFIX + "fallbackip";

    public static final String UCI_SET_FALLBACK_IP = UCI_SET_SMARTIP_PREFIX + "fallbackip=";

    public static final String UCI_GET_FALLBACK_MASK = UCI_GET_SMARTIP_PREFIX + "fallbackmask";

    public static final String UCI_SET_FALLBACK_MASK = UCI_SET_SMARTIP_PREFIX + "fallbackmask=";

    public static final String DISK_USAGE_CMD = "df";

    public static final String REBOOT_CMD = "reboot";

    public static final String POWEROFF_CMD = "poweroff";

    public static final String FACTORY_RESET_CMD = "factoryreset";

    public static final String EAP_RESET_CMD = "eapcontroller-reset";

    /**
     * Expands to factoryreset && eapcontroller-reset && reboot, so the reboot runs only when both
     * reset steps exit with success.
     */
    public static final String FACTORY_RESET_ALL_CMD =
        String.format(Locale.ROOT, "%s && %s && %s", FACTORY_RESET_CMD, EAP_RESET_CMD, REBOOT_CMD);

    public static final String TMP_FIRMWARE_PATH = "/tmp/firmware.bin";

    public static final String VERSION_INFO_PATH = SYSINFO_DIR + "version.json";

    /**
     * These three end in a space so an argument is appended, e.g. FIRMWARE_CHECK_CMD +
     * TMP_FIRMWARE_PATH gives firmware_check /tmp/firmware.bin.
     */
    public static final String FIRMWARE_CHECK_CMD = "firmware_check ";

    public static final String FIRMWARE_VERSION_CMD = "firmware_version ";

    public static final String FIRMWARE_UPGRADE_CMD = "firmware_upgrade ";

    /**
     * Logger templates whose {} placeholders are filled by the log call's arguments, not by
     * String.format.
     */
    public static final String LOG_CURRENT_STATUS = "Current status is {}.";

    public static final String LOG_RUN_COMMAND_ERROR = "Run command {} error";

    /**
     * Trailing space for the directory argument: MKDIR_CMD + /data/x runs mkdir /data/x, which
     * fails when the parent is missing or the directory already exists, as no -p is given.
     */
    public static final String MKDIR_CMD = "mkdir ";

    public static final String LED_ON_CMD = "system-led-on";

    public static final String LED_OFF_CMD = "system-led-off";

    public static final String LED_BLINK_CMD = "system-led-blink";

    public static final long LED_BLINK_INTERVAL_MS = 500L;

    /**
     * Mode codes are strings, unlike the Integer mode in HwcEntry and HwcIpSettingBO, so comparing
     * the two needs a conversion such as String.valueOf.
     */
    public static final String MODE_CODE_0 = "0";

    public static final String MODE_CODE_255 = "255";

    public static final String MODE_CODE_254 = "254";

    public static final String MODE_CODE_253 = "253";

    public static final String MODE_CODE_252 = "252";

    public static final String MODE_CODE_251 = "251";

    /**
     * 24 × 60 × 60 = 86400; with integer division 200000 / 86400 gives 2 whole days.
     */
    public static final long SECONDS_PER_DAY = 86400L;

    public static final String BLKID_CMD = "blkid";

    public static final String BLKID_GROUP_CMD = "blkid -g";

    public static final String KEY_FIRMWARE_UPGRADE_INFO = "firmwareUpgradeInfo";

    public static final String KEY_TIME_ZONE = "timeZone";

    public static final String KEY_CONFIRM = "confirm";

    private HwcSysConstants() {
    }

}
