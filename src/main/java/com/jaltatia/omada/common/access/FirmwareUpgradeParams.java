/*
 * Holds key names for a firmware upgrade request: file id, device MACs, type, the isSingle flag
 * and an upgrade id.
 */
package com.jaltatia.omada.common.access;

public class FirmwareUpgradeParams {
    private FirmwareUpgradeParams() {}

    public static final String fileIdKey = "fileId";
    public static final String macsKey = "macs";
    public static final String typeKey = "type";
    public static final String isSingleKey = "isSingle";
    public static final String upgradeIdKey = "upgradeId";
}
