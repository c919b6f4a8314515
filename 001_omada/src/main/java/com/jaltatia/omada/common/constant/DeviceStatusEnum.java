package com.jaltatia.omada.common.constant;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

/**
 * Enum of statuses that devices can take in the controller.
 */
@KeepClassNameAndSetter
public enum DeviceStatusEnum {
    /**
     * Disconnected device status.
     */
    DISCONNECTED(DeviceCategory.DISCONNECTED, "Disconnected", 0),
    DISCONNECTED_MIGRATING(DeviceCategory.DISCONNECTED, "Disconnected(Migrating)", 1),

    /**
     * Connected device status.
     */
    PROVISIONING(DeviceCategory.CONNECTED, "Provisioning", 10),
    CONFIGURING(DeviceCategory.CONNECTED, "Configuring", 11),
    UPGRADING(DeviceCategory.CONNECTED, "Upgrading", 12),
    REBOOTING(DeviceCategory.CONNECTED, "Rebooting", 13),
    CONNECTED(DeviceCategory.CONNECTED, "Connected", 14),
    CONNECTED_WIRELESS(DeviceCategory.CONNECTED, "Connected(Wireless)", 15),
    CONNECTED_MIGRATING(DeviceCategory.CONNECTED, "Connected(Migrating)", 16),
    CONNECTED_WIRELESS_MIGRATING(DeviceCategory.CONNECTED, "Connected(Wireless,Migrating)", 17),

    /**
     * Pending device status.
     */
    PENDING(DeviceCategory.PENDING, "Pending", 20),
    PENDING_WIRELESS(DeviceCategory.PENDING, "Pending(Wireless)", 21),
    ADOPTING(DeviceCategory.PENDING, "Adopting", 22),
    ADOPTING_WIRELESS(DeviceCategory.PENDING, "Adopting(Wireless)", 23),
    ADOPT_FAILED(DeviceCategory.PENDING, "Adopt Failed", 24),
    ADOPT_FAILED_WIRELESS(DeviceCategory.PENDING, "Adopt Failed(Wireless)", 25),
    MANAGED_BY_OTHERS(DeviceCategory.PENDING, "Managed By Others", 26),
    MANAGED_BY_OTHERS_WIRELESS(DeviceCategory.PENDING, "Managed By Others(Wireless)", 27),

    /**
     * Heartbeat Missed device status.
     */
    HEARTBEAT_MISSED(DeviceCategory.HEARTBEAT_MISSED, "Heartbeat Missed", 30),
    HEARTBEAT_MISSED_WIRELESS(DeviceCategory.HEARTBEAT_MISSED, "Heartbeat Missed(Wireless)", 31),
    HEARTBEAT_MISSED_MIGRATING(DeviceCategory.HEARTBEAT_MISSED, "Heartbeat Missed(Migrating)", 32),
    HEARTBEAT_MISSED_WIRELESS_MIGRATING(DeviceCategory.HEARTBEAT_MISSED, "Heartbeat Missed(Wireless,Migrating)", 33),

    /**
     * Isolated device status.
     */
    ISOLATED(DeviceCategory.ISOLATED, "Isolated", 40),
    ISOLATED_MIGRATING(DeviceCategory.ISOLATED, "Isolated(Migrating)", 41);

    private DeviceCategory category;

    private String displayName;

    /**
     * The tens digit follows the category: 0-9 disconnected, 10-19 connected, 20-29 pending, 30-39
     * heartbeat missed, 40-49 isolated.
     */
    private int numericValue;

    DeviceStatusEnum(DeviceCategory category, String displayName, int numericValue) {
        this.category = category;
        this.displayName = displayName;
        this.numericValue = numericValue;
    }

    public boolean isConnected() {
        return DeviceCategory.CONNECTED.equals(category);
    }

    public boolean isPending() {
        return DeviceCategory.PENDING.equals(category);
    }

    public boolean isHeartbeatMissed() {
        return DeviceCategory.HEARTBEAT_MISSED.equals(category);
    }

    /**
     * Heartbeat missed counts as online, so a device that misses heartbeats still reports true
     * here.
     */
    public boolean isOnline() {
        return DeviceCategory.CONNECTED.equals(category) || DeviceCategory.HEARTBEAT_MISSED.equals(category);
    }

    /**
     * Only the two adopting states; adopt failed and managed by others stay false even though they
     * are also pending.
     */
    public boolean isAdopting() {
        return ADOPTING.equals(this) || ADOPTING_WIRELESS.equals(this);
    }

    /**
     * Extends isOnline with the two adopting states; other pending, disconnected and isolated
     * states give false.
     */
    public boolean isReachable() {
        return DeviceCategory.CONNECTED.equals(category) || DeviceCategory.HEARTBEAT_MISSED.equals(category) ||
                isAdopting();
    }

    /**
     * Only the disconnected variant; connected, heartbeat missed and isolated migrating states
     * return false.
     */
    public boolean isDisconnectedMigrating() {
        return DISCONNECTED_MIGRATING.equals(this);
    }

    /**
     * Returns the display name, so logging and string concatenation show Connected(Wireless)
     * rather than CONNECTED_WIRELESS.
     */
    @Override
    public String toString() {
        return displayName;
    }

    public DeviceCategory getCategory() {
        return category;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getNumericValue() {
        return numericValue;
    }
}
