/*
 * Names the string labels, protocol names, role names, port numbers, retry counts and millisecond
 * timings used for WAN ports. Several names share one value, such as actionDisconnect and
 * disconnectLabel, both "disconnect", so a comparison against one also matches the other.
 */
package com.jaltatia.omada.common.constant;

/**
 * wan constant class.
 */
public class WanConstants {
    public static final int wanPortOne = 1;
    public static final int wanPortTwo = 2;
    public static final String actionDisconnect = "disconnect";
    public static final String actionConnect = "connect";
    public static final String disconnectLabel = "disconnect";
    public static final String noneLabel = "none";

    public static final String disconnectedState = "disconnected";
    public static final String connectedState = "connected";

    /**
     * Protocol names are lower case, and String.equals is case-sensitive, so "DHCP" would not
     * match dhcpProto.
     */
    public static final String staticProto = "static";
    public static final String dhcpProto = "dhcp";
    public static final String pppoeProto = "pppoe";
    public static final String l2tpProto = "l2tp";
    public static final String pptpProto = "pptp";

    public static final String backupRole = "backup";
    public static final String primaryRole = "primary";
    public static final String weightedRole = "weighted";

    public static final int roleCount = 2;
    public static final String recoverAction = "recover";

    public static final int defaultMtu = 1500;

    public static final int zeroMode = 0;
    public static final String offLabel = "off";

    /**
     * The Ms suffix marks milliseconds: 5000 is five seconds, 10000 is ten seconds, and
     * switchTimeoutMs below is thirty seconds.
     */
    public static final int probeIntervalMs = 5000;
    public static final int probeTimeoutMs = 5000;
    public static final int checkTimeoutMs = 10000;
    public static final int retryCountA = 3;

    public static final int retryCountB = 3;
    public static final int retryCountC = 4;
    public static final int oneMode = 1;
    public static final int zeroModeB = 0;

    public static final int switchTimeoutMs = 30000;
    public static final int zeroIndex = 0;
    public static final int oneIndex = 1;
    public static final int twoIndex = 2;
    public static final int threeIndex = 3;
    public static final int oneFlag = 1;
    public static final int zeroFlag = 0;
    public static final String cloneLabel = "clone";
    /**
     * Two comma-separated values, both 1.
     */
    public static final String weightPair = "1,1";

    public static final int zeroLimit = 0;
    public static final int maxPayloadSize = 4086;
}
