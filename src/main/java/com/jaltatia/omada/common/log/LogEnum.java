/*
 * Defines every log type as a module, a level, an operator flag and a MessageFormat template,
 * grouped into system, device and client logs. format fills the template, key, module, level and
 * opt give the fields kept beside the text, and resolve maps a key back to its constant. Because
 * the key is the constant's name, renaming a constant breaks resolve for keys already stored or
 * sent by devices.
 */
package com.jaltatia.omada.common.log;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Types of the logs the controller writes. The key is the constant's name; it is stored with each
 * log and is also the key devices send in their syslog entries. The content is the template with
 * {0}, {1}... replaced by the params in the order the callers pass them.
 */
public enum LogEnum {

    // system
    LOGIN_OK(LogConstants.SYSTEM, LogConstants.INFORMATION, LogConstants.ONE, "{0} {1} logged in to the controller via {2}."),
    /**
     * The success and failure forms take their params in the same order, so LOGIN_OK and LOGIN_FL
     * accept identical arguments.
     */
    LOGIN_FL(LogConstants.SYSTEM, LogConstants.WARNING, LogConstants.ONE, "{0} {1} failed to log in to the controller via {2}."),
    SITE_ADD(LogConstants.SYSTEM, LogConstants.INFORMATION, LogConstants.ONE, "{0} ({1}) created site {2} (time zone {3}, region {4})."),
    SITE_MIGR(LogConstants.SYSTEM, LogConstants.INFORMATION, LogConstants.ONE, "{0} ({1}) migrated the site to {2} with {3} devices."),
    ADV_FEA_EN(LogConstants.SYSTEM, LogConstants.INFORMATION, LogConstants.ONE, "{0} ({1}) enabled the advanced features."),
    /**
     * Example: MNG_PORT_C.format("8043", "443") gives "The controller HTTPS port was changed from
     * 8043 to 443."
     */
    MNG_PORT_C(LogConstants.SYSTEM, LogConstants.INFORMATION, LogConstants.ONE, "The controller HTTPS port was changed from {0} to {1}."),
    PRT_PORT_C(LogConstants.SYSTEM, LogConstants.INFORMATION, LogConstants.ONE, "The portal HTTPS port was changed from {0} to {1}."),
    WLAN_OPT(LogConstants.SYSTEM, LogConstants.INFORMATION, LogConstants.ONE, "{0} ({1}) {2} WLAN group {3}."),
    SSID_OPT(LogConstants.SYSTEM, LogConstants.INFORMATION, LogConstants.ONE, "{0} {1} {2} SSID {3} (security {4}) {5} in WLAN group {6}."),
    VOCH_ADD(LogConstants.SYSTEM, LogConstants.INFORMATION, LogConstants.ONE, "{0} ({1}) created {2} vouchers {3} with duration {4}."),
    VOCH_DEL(LogConstants.SYSTEM, LogConstants.INFORMATION, LogConstants.ONE, "{0} ({1}) deleted {2} vouchers."),
    /**
     * The backup, storage and log delivery types below carry ZERO.
     */
    AUTO_BK_OK(LogConstants.SYSTEM, LogConstants.INFORMATION, LogConstants.ZERO, "Auto backup succeeded: {0}."),
    AUTO_BK_FL(LogConstants.SYSTEM, LogConstants.WARNING, LogConstants.ZERO, "Auto backup failed: {0}."),
    RO_O_SS(LogConstants.SYSTEM, LogConstants.ERROR, LogConstants.ZERO, "The controller is running out of storage space."),
    /**
     * The text shows {1} before {0}: the first param is the server and the second the count, yet
     * the count is printed first. Example: format("srv", "20") gives "Sent 20 logs to the log
     * server srv."
     */
    LOG_SRV_OK(LogConstants.SYSTEM, LogConstants.INFORMATION, LogConstants.ZERO, "Sent {1} logs to the log server {0}."),
    LOG_SRV_FL(LogConstants.SYSTEM, LogConstants.WARNING, LogConstants.ZERO, "Failed to send {1} logs to the log server {0}."),
    LOG_MAIL_OK(LogConstants.SYSTEM, LogConstants.INFORMATION, LogConstants.ZERO, "Sent the log mail to {0}."),
    LOG_MAIL_FL(LogConstants.SYSTEM, LogConstants.WARNING, LogConstants.ZERO, "Failed to send the log mail to {0}."),

    // device
    DEV_DISCOVER(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ZERO, "{1} [{2}] was discovered."),
    /**
     * DEV_DISCOVER above starts at {1}, so its first param is never shown. From here on, the
     * device logs put the device name in {0} and the bracketed value in {1}.
     */
    DEV_CONN(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ZERO, "{0} [{1}] was connected."),
    DEV_DISCONN(LogConstants.DEVICE, LogConstants.WARNING, LogConstants.ZERO, "{0} [{1}] was disconnected."),
    DEV_C_DSYNC(LogConstants.DEVICE, LogConstants.WARNING, LogConstants.ZERO, "The configuration of {0} [{1}] is not in sync with the controller."),
    DEV_READOPT_OK(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ZERO, "{0} [{1}] was re-adopted."),
    DEV_READOPT_FL(LogConstants.DEVICE, LogConstants.WARNING, LogConstants.ZERO, "{0} [{1}] failed to be re-adopted."),
    /**
     * Operator device actions take four params: the operator pair in {0} {1}, then the device name
     * and bracketed value.
     */
    DEV_ADOPT_OK(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ONE, "{0} {1} adopted {2} [{3}]."),
    DEV_ADOPT_FL(LogConstants.DEVICE, LogConstants.WARNING, LogConstants.ONE, "{0} {1} failed to adopt {2} [{3}]."),
    DEV_ADOPT_BATCH(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ONE, "{0} ({1}) adopted {2} devices."),
    DEV_FORGET_OK(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ONE, "{0} {1} forgot {2} [{3}]."),
    DEV_FORGET_FL(LogConstants.DEVICE, LogConstants.WARNING, LogConstants.ONE, "{0} {1} failed to forget {2} [{3}]."),
    /**
     * Five params in order: operator pair, total count, succeeded count, failed count.
     */
    DEV_FORGET_BATCH(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ONE, "{0} {1} forgot {2} devices: {3} succeeded, {4} failed."),
    DEV_REBOOT(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ONE, "{0} {1} rebooted {2} [{3}]."),
    DEV_REBOOT_FL(LogConstants.DEVICE, LogConstants.WARNING, LogConstants.ONE, "{0} {1} failed to reboot {2} [{3}]."),
    DEV_MOVED_OK(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ONE, "{0} {1} moved {2} [{3}] to site {4}."),
    DEV_MOVED_FL(LogConstants.DEVICE, LogConstants.WARNING, LogConstants.ONE, "{0} {1} failed to move {2} [{3}] to site {4}."),
    /**
     * Params 2 and 3 are joined by a slash, so "a" and "24" print as a/24.
     */
    DEV_IP_C(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ONE, "The IP address of {0} [{1}] was changed to {2}/{3}."),
    DEV_UP_OL_OK(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ZERO, "{0} [{1}] was upgraded online to firmware {2}."),
    DEV_UP_OL_FL(LogConstants.DEVICE, LogConstants.WARNING, LogConstants.ZERO, "{0} [{1}] failed to upgrade online to firmware {2}."),
    DEV_MAN_UP_OK(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ONE, "{0} {1} upgraded {2} [{3}] to firmware {4}."),
    /**
     * Unlike DEV_MAN_UP_OK, this form has no {4}, so a fifth param is ignored.
     */
    DEV_MAN_UP_FL(LogConstants.DEVICE, LogConstants.WARNING, LogConstants.ONE, "{0} {1} failed to upgrade {2} [{3}]."),
    AP_ISOLATE(LogConstants.DEVICE, LogConstants.WARNING, LogConstants.ZERO, "EAP [{0}] was isolated."),
    AP_ROLL_UP(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ONE, "{0} started the rolling upgrade {1}."),
    /**
     * Six params: operator pair, device name, bracketed value, then the old and the new VLAN.
     */
    MVLAN_CH(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ONE, "{0} ({1}) changed the management VLAN of {2} [{3}] from {4} to {5}."),
    POE_SC_OK(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ZERO, "PoE schedule {0} executed on {1} ports of {2} switches."),
    POE_SC_FL(LogConstants.DEVICE, LogConstants.WARNING, LogConstants.ZERO, "PoE schedule {0} failed on {1} ports of {2} switches."),
    /**
     * After the schedule name in {0}, the counts are per device kind: {1} EAPs, {2} switches, {3}
     * gateways.
     */
    REBOOT_SC_OK(LogConstants.DEVICE, LogConstants.INFORMATION, LogConstants.ZERO, "Reboot schedule {0} executed on {1} EAPs, {2} switches and {3} gateways."),
    REBOOT_SC_FL(LogConstants.DEVICE, LogConstants.WARNING, LogConstants.ZERO, "Reboot schedule {0} failed on {1} EAPs, {2} switches and {3} gateways."),

    // client
    AP_C_OK(LogConstants.CLIENT, LogConstants.INFORMATION, LogConstants.ZERO, "[{0}] connected to EAP [{1}] with SSID {2} on channel {3}."),
    /**
     * Client logs put the client in brackets as {0}. All of them carry ZERO except the last four,
     * which record an operator's action and carry ONE.
     */
    AP_C_FL(LogConstants.CLIENT, LogConstants.WARNING, LogConstants.ZERO, "[{0}] failed to connect to EAP [{1}]."),
    /**
     * Six params: client, old EAP and channel, new EAP and channel, and the SSID last.
     */
    W_C_ROAM(LogConstants.CLIENT, LogConstants.INFORMATION, LogConstants.ZERO, "[{0}] roamed from EAP [{1}] (channel {2}) to EAP [{3}] (channel {4}) with SSID {5}."),
    /**
     * {3} and {4} are inserted as given, so the duration and traffic must already be formatted
     * text.
     */
    W_C_DISCONN(LogConstants.CLIENT, LogConstants.INFORMATION, LogConstants.ZERO, "[{0}] disconnected from SSID {1} on EAP [{2}] after {3} with {4} traffic."),
    L_C_CONN(LogConstants.CLIENT, LogConstants.INFORMATION, LogConstants.ZERO, "[{0}] connected to {1} [{2}] in network {3}."),
    L_C_DISCONN(LogConstants.CLIENT, LogConstants.INFORMATION, LogConstants.ZERO, "[{0}] in network {1} disconnected from {2} [{3}] after {4} with {5} traffic."),
    W_C_PRT_OK(LogConstants.CLIENT, LogConstants.INFORMATION, LogConstants.ZERO, "[{0}] passed {1} portal authentication on SSID {2}."),
    W_C_PRT_FL(LogConstants.CLIENT, LogConstants.WARNING, LogConstants.ZERO, "[{0}] failed {1} portal authentication on SSID {2}: {3}."),
    W_C_PRT_EXP(LogConstants.CLIENT, LogConstants.INFORMATION, LogConstants.ZERO, "The portal authentication of [{0}] on SSID {1} expired."),
    /**
     * These wired forms take a network where the W_C_PRT_ forms take an SSID; otherwise their
     * param order is the same.
     */
    L_C_PTR_OK(LogConstants.CLIENT, LogConstants.INFORMATION, LogConstants.ZERO, "[{0}] passed {1} portal authentication in network {2}."),
    L_C_PTR_FL(LogConstants.CLIENT, LogConstants.WARNING, LogConstants.ZERO, "[{0}] failed {1} portal authentication in network {2}: {3}."),
    L_C_AUTH_EXP(LogConstants.CLIENT, LogConstants.INFORMATION, LogConstants.ZERO, "The portal authentication of [{0}] in network {1} expired."),
    C_PRT_EXT(LogConstants.CLIENT, LogConstants.INFORMATION, LogConstants.ONE, "The authentication of [{0}] was extended by {1} via port {2} ({3})."),
    /**
     * The action word is passed as {1}, so this one type covers several authorization operations.
     */
    C_AUTH_OPT(LogConstants.CLIENT, LogConstants.INFORMATION, LogConstants.ONE, "[{0}] was {1} by {2} ({3})."),
    C_BLOCK(LogConstants.CLIENT, LogConstants.INFORMATION, LogConstants.ONE, "{0} ({1}) blocked [{2}]."),
    /**
     * The semicolon ends the constants, so a new log type goes before it. Its name becomes its
     * stored key and should not change once logs carry it.
     */
    C_UNBLOCK(LogConstants.CLIENT, LogConstants.INFORMATION, LogConstants.ONE, "{0} ({1}) unblocked [{2}].");

    private final String module;

    private final String level;

    /**
     * LogConstants.ONE for the logs of an operator's action, LogConstants.ZERO for the others.
     */
    private final int opt;

    /**
     * In MessageFormat a single quote starts a quoted section that hides placeholders, so a
     * literal apostrophe must be written as two quotes; none of the templates above contains one.
     */
    private final String template;

    LogEnum(String module, String level, int opt, String template) {
        this.module = module;
        this.level = level;
        this.opt = opt;
        this.template = template;
    }

    /**
     * Returns name(), so the key is the constant's identifier, for example "DEV_CONN".
     */
    public String key() {
        return name();
    }

    public String module() {
        return module;
    }

    public String level() {
        return level;
    }

    public Integer opt() {
        return opt;
    }

    /**
     * Missing params leave their placeholder in the text; extra params are ignored.
     */
    public String format(String... params) {
        // A new MessageFormat is built per call because instances are not safe to share between
        // threads. Locale.ROOT keeps the output independent of the default locale. A null array
        // becomes an empty one, so the template comes back with every placeholder intact, and a
        // null element prints as "null".
        return new MessageFormat(template, Locale.ROOT).format(params == null ? new Object[0] : params);
    }

    /**
     * Returns null for an unknown key.
     */
    public static LogEnum resolve(String key) {
        // A linear scan over values(). Unlike valueOf it never throws, and a null key gives null
        // because equals(null) is false.
        for (LogEnum logEnum : values()) {
            if (logEnum.key().equals(key)) {
                return logEnum;
            }
        }
        return null;
    }
}
