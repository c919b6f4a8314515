/*
 * Holds two boolean flags about backup settings being out of range. Instances come from static
 * factories, each setting at most one flag. The setters are private, so no flag changes once a
 * factory returns.
 */
package com.jaltatia.omada.backup.overdue;

public class BackupOptions {

    private boolean managementVlanOutOfRange;
    private boolean wlanGroupOutOfRange;

    /**
     * Builds a new instance on each call, with only the management VLAN flag set to true.
     */
    public static BackupOptions managementVlanOutOfRange() {
        final BackupOptions options = new BackupOptions();
        options.setManagementVlanOutOfRange(true);
        return options;
    }

    /**
     * Same as above, but sets only the WLAN group flag.
     */
    public static BackupOptions wlanGroupOutOfRange() {
        final BackupOptions options = new BackupOptions();
        options.setWlanGroupOutOfRange(true);
        return options;
    }

    /**
     * Both flags are false here, and no factory sets both to true.
     */
    public static BackupOptions empty() {
        return new BackupOptions();
    }

    private void setManagementVlanOutOfRange(final boolean managementVlanOutOfRange) {
        this.managementVlanOutOfRange = managementVlanOutOfRange;
    }

    private void setWlanGroupOutOfRange(final boolean wlanGroupOutOfRange) {
        this.wlanGroupOutOfRange = wlanGroupOutOfRange;
    }

    public boolean isManagementVlanOutOfRange() {
        return managementVlanOutOfRange;
    }

    public boolean isWlanGroupOutOfRange() {
        return wlanGroupOutOfRange;
    }
}
