/*
 * Levels 0 to 3 follow declaration order, so getValue equals ordinal(); DEFAULT points at HIGH.
 */
package com.jaltatia.omada.common.constant;

/**
 * Transmit power level of a radio.
 */
public enum TxPowerLevel {
    LOW(0),
    MIDDLE(1),
    HIGH(2),
    CUSTOM(3);

    public static final TxPowerLevel DEFAULT = HIGH;

    private final int value;

    TxPowerLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
