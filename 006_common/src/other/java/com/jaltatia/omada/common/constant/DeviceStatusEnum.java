/*
 * Lists every device status with its broad connection category, a display text and a numeric code,
 * and answers category questions about a status. Predicates such as isConnected, isPending and
 * isOnline test only the category, while isAdopting and isDisconnectedMigrating test the exact
 * constant. getNameByValue maps a stored code back to display text, and toString returns that same
 * text rather than the constant name.
 */
package com.jaltatia.omada.common.constant;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.util.Objects;

@KeepClassNameAndSetter
public enum DeviceStatusEnum {

    /**
     * Codes run in bands of ten by category: 0–1 disconnected, 10–17 connected, 20–27 pending,
     * 30–33 heartbeat missed and 40–41 isolated. Each code and each display text appears once.
     */
    DISCONNECTED(ConnectionState.DISCONNECTED, "Disconnected", 0),
    DISCONNECTED_MIGRATING(ConnectionState.DISCONNECTED, "Disconnected(Migrating)", 1),
    PROVISIONING(ConnectionState.CONNECTED, "Provisioning", 10),
    CONFIGURING(ConnectionState.CONNECTED, "Configuring", 11),
    UPGRADING(ConnectionState.CONNECTED, "Upgrading", 12),
    REBOOTING(ConnectionState.CONNECTED, "Rebooting", 13),
    CONNECTED(ConnectionState.CONNECTED, "Connected", 14),
    CONNECTED_WIRELESS(ConnectionState.CONNECTED, "Connected(Wireless)", 15),
    CONNECTED_MIGRATING(ConnectionState.CONNECTED, "Connected(Migrating)", 16),
    CONNECTED_WIRELESS_MIGRATING(ConnectionState.CONNECTED, "Connected(Wireless,Migrating)", 17),
    PENDING(ConnectionState.PENDING, "Pending", 20),
    PENDING_WIRELESS(ConnectionState.PENDING, "Pending(Wireless)", 21),
    ADOPTING(ConnectionState.PENDING, "Adopting", 22),
    ADOPTING_WIRELESS(ConnectionState.PENDING, "Adopting(Wireless)", 23),
    ADOPT_FAILED(ConnectionState.PENDING, "Adopt Failed", 24),
    ADOPT_FAILED_WIRELESS(ConnectionState.PENDING, "Adopt Failed(Wireless)", 25),
    MANAGED_BY_OTHERS(ConnectionState.PENDING, "Managed By Others", 26),
    MANAGED_BY_OTHERS_WIRELESS(ConnectionState.PENDING, "Managed By Others(Wireless)", 27),
    HEARTBEAT_MISSED(ConnectionState.HEARTBEAT_MISSED, "Heartbeat Missed", 30),
    HEARTBEAT_MISSED_WIRELESS(ConnectionState.HEARTBEAT_MISSED, "Heartbeat Missed(Wireless)", 31),
    HEARTBEAT_MISSED_MIGRATING(ConnectionState.HEARTBEAT_MISSED, "Heartbeat Missed(Migrating)", 32),
    HEARTBEAT_MISSED_WIRELESS_MIGRATING(ConnectionState.HEARTBEAT_MISSED, "Heartbeat Missed(Wireless,Migrating)", 33),
    ISOLATED(ConnectionState.ISOLATED, "Isolated", 40),
    ISOLATED_MIGRATING(ConnectionState.ISOLATED, "Isolated(Migrating)", 41),;

    private ConnectionState category;
    private String displayName;
    private int    value;

    private DeviceStatusEnum(ConnectionState category, String displayName, int value) {
        this.category = category;
        this.displayName = displayName;
        this.value = value;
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
     * Heartbeat-missed statuses still count as online, so HEARTBEAT_MISSED_WIRELESS gives true
     * here but false from isConnected. Pending and isolated statuses give false.
     */
    public boolean isOnline() {
        return ConnectionState.CONNECTED.equals(category)
                || ConnectionState.HEARTBEAT_MISSED.equals(category);
    }

    public boolean isAdopting() {
        return ADOPTING.equals(this) || ADOPTING_WIRELESS.equals(this);
    }

    /**
     * Adds the two adopting statuses to the isOnline set; other pending statuses such as
     * ADOPT_FAILED still give false.
     */
    public boolean isOnlineOrAdopting() {
        return ConnectionState.CONNECTED.equals(category)
                || ConnectionState.HEARTBEAT_MISSED.equals(category)
                || isAdopting();
    }

    public boolean isDisconnectedMigrating() {
        return DISCONNECTED_MIGRATING.equals(this);
    }

    /**
     * Scans the constants in declared order and returns the display text of the one whose code
     * matches, e.g. 15 gives "Connected(Wireless)". Codes outside the listed set, such as 18, give
     * null.
     */
    public static String getNameByValue(int value) {
        DeviceStatusEnum[] stateEnums = values();
        for (DeviceStatusEnum statusEnum : stateEnums) {
            if (Objects.equals(statusEnum.value, value)) {
                return statusEnum.displayName;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return this.displayName;
    }

    public ConnectionState getCategory() {
        return this.category;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getValue() {
        return this.value;
    }
}
