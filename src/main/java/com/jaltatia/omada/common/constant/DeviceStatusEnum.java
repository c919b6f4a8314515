/*
 * Lists device statuses, each tagged with a connection category, a display label and a numeric
 * code, and answers state questions from the category. Codes are grouped by tens per category: 0s
 * are disconnected, 10s connected, 20s pending, 30s heartbeat missed and 40s isolated. The
 * is-methods test the category, except isAdopting and isDisconnectedMigrating, which test specific
 * constants. toString gives the display label.
 */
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
    DISCONNECTED(ConnectionState.DISCONNECTED, "Disconnected", 0),
    DISCONNECTED_MIGRATING(ConnectionState.DISCONNECTED, "Disconnected(Migrating)", 1),

    /**
     * Connected device status.
     */
    PROVISIONING(ConnectionState.CONNECTED, "Provisioning", 10),
    CONFIGURING(ConnectionState.CONNECTED, "Configuring", 11),
    UPGRADING(ConnectionState.CONNECTED, "Upgrading", 12),
    REBOOTING(ConnectionState.CONNECTED, "Rebooting", 13),
    CONNECTED(ConnectionState.CONNECTED, "Connected", 14),
    CONNECTED_WIRELESS(ConnectionState.CONNECTED, "Connected(Wireless)", 15),
    CONNECTED_MIGRATING(ConnectionState.CONNECTED, "Connected(Migrating)", 16),
    CONNECTED_WIRELESS_MIGRATING(ConnectionState.CONNECTED, "Connected(Wireless,Migrating)", 17),

    /**
     * Pending device status.
     */
    PENDING(ConnectionState.PENDING, "Pending", 20),
    PENDING_WIRELESS(ConnectionState.PENDING, "Pending(Wireless)", 21),
    ADOPTING(ConnectionState.PENDING, "Adopting", 22),
    ADOPTING_WIRELESS(ConnectionState.PENDING, "Adopting(Wireless)", 23),
    ADOPT_FAILED(ConnectionState.PENDING, "Adopt Failed", 24),
    ADOPT_FAILED_WIRELESS(ConnectionState.PENDING, "Adopt Failed(Wireless)", 25),
    MANAGED_BY_OTHERS(ConnectionState.PENDING, "Managed By Others", 26),
    MANAGED_BY_OTHERS_WIRELESS(ConnectionState.PENDING, "Managed By Others(Wireless)", 27),

    /**
     * Heartbeat Missed device status.
     */
    HEARTBEAT_MISSED(ConnectionState.HEARTBEAT_MISSED, "Heartbeat Missed", 30),
    HEARTBEAT_MISSED_WIRELESS(ConnectionState.HEARTBEAT_MISSED, "Heartbeat Missed(Wireless)", 31),
    HEARTBEAT_MISSED_MIGRATING(ConnectionState.HEARTBEAT_MISSED, "Heartbeat Missed(Migrating)", 32),
    HEARTBEAT_MISSED_WIRELESS_MIGRATING(ConnectionState.HEARTBEAT_MISSED, "Heartbeat Missed(Wireless,Migrating)", 33),

    /**
     * Isolated device status.
     */
    ISOLATED(ConnectionState.ISOLATED, "Isolated", 40),
    ISOLATED_MIGRATING(ConnectionState.ISOLATED, "Isolated(Migrating)", 41);

    private ConnectionState category;

    private String displayName;

    /**
     * This code is returned by getValue and differs from ordinal(); for example, PROVISIONING is
     * ordinal 2 but has value 10.
     */
    private int numericValue;

    DeviceStatusEnum(ConnectionState category, String displayName, int numericValue) {
        this.category = category;
        this.displayName = displayName;
        this.numericValue = numericValue;
    }

    public boolean isConnected() {
        return ConnectionState.CONNECTED.equals(category);
    }

    public boolean isPending() {
        return ConnectionState.PENDING.equals(category);
    }

    public boolean isHeartbeatMissed() {
        return ConnectionState.HEARTBEAT_MISSED.equals(category);
    }

    /**
     * True for both the CONNECTED and HEARTBEAT_MISSED categories, so a device whose heartbeat was
     * missed still counts as online, whereas isConnected alone would exclude it.
     */
    public boolean isOnline() {
        return ConnectionState.CONNECTED.equals(category) || ConnectionState.HEARTBEAT_MISSED.equals(category);
    }

    /**
     * Matches only ADOPTING and ADOPTING_WIRELESS, not every pending status.
     */
    public boolean isAdopting() {
        return ADOPTING.equals(this) || ADOPTING_WIRELESS.equals(this);
    }

    /**
     * Widens isOnline with the two adopting statuses from the PENDING category; other pending
     * statuses, such as ADOPT_FAILED, give false.
     */
    public boolean isReachable() {
        return ConnectionState.CONNECTED.equals(category) || ConnectionState.HEARTBEAT_MISSED.equals(category) ||
                isAdopting();
    }

    /**
     * True only for the disconnected migrating status; the connected, heartbeat-missed and
     * isolated migrating statuses return false.
     */
    public boolean isDisconnectedMigrating() {
        return DISCONNECTED_MIGRATING.equals(this);
    }

    /**
     * Returns a label such as "Connected(Wireless)", so string conversion differs from name().
     */
    @Override
    public String toString() {
        return displayName;
    }

    public ConnectionState getCategory() {
        return category;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getValue() {
        return numericValue;
    }
}
