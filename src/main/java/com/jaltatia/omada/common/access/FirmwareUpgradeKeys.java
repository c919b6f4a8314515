/*
 * Keys for a firmware upgrade request: file id, target MACs, type, single-device flag and upgrade
 * id, which matches {upgradeId}.
 */
package com.jaltatia.omada.common.access;

public class FirmwareUpgradeKeys {

    public static final String fileId = "fileId";
    public static final String macs = "macs";
    public static final String type = "type";
    public static final String isSingle = "isSingle";
    public static final String upgradeId = "upgradeId";
}
