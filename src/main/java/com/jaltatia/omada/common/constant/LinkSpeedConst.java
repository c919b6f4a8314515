/*
 * Numbers the link speeds a switch port can be set to, with aliases for the top speed of each port
 * class and holder classes for fixed defaults. The constructor copies its one argument into both
 * value and code, so either field may be read. SPEED_5G has value 6, after SPEED_10G's 5, so
 * comparing values or ordinals does not rank speeds.
 */
package com.jaltatia.omada.common.constant;

/**
 * Link speed codes of switch ports; value and code are the same number.
 */
public enum LinkSpeedConst {
    AUTO(0),
    SPEED_10M(1),
    SPEED_100M(2),
    SPEED_1000M(3),
    SPEED_2500M(4),
    SPEED_10G(5),
    SPEED_5G(6);

    /**
     * Maximum speed of a fast ethernet port.
     */
    public static final LinkSpeedConst FE = SPEED_100M;

    /**
     * Maximum speed of a gigabit port.
     */
    public static final LinkSpeedConst GI = SPEED_1000M;

    /**
     * Maximum speed of a 2.5 gigabit port.
     */
    public static final LinkSpeedConst TW = SPEED_2500M;

    /**
     * Maximum speed of a ten gigabit port.
     */
    public static final LinkSpeedConst TE = SPEED_10G;

    /**
     * Maximum speed of a five gigabit port.
     */
    public static final LinkSpeedConst FI = SPEED_5G;

    /**
     * A port of this maximum speed runs full duplex only.
     */
    public static final LinkSpeedConst FULL_DUPLEX_ONLY = SPEED_10G;

    public final int value;

    public final int code;

    LinkSpeedConst(int value) {
        this.value = value;
        this.code = value;
    }

    /**
     * Speed of a LAG or of a port without a reported default: negotiated.
     */
    public static class Default {
        /**
         * AUTO.value is not a compile-time constant expression, so this field cannot serve as a
         * switch case label.
         */
        public static final int VALUE = AUTO.value;

        private Default() {
        }
    }

    /**
     * Speed of a physical port without a reported default: negotiated.
     */
    public static class Alt {
        /**
         * Like Default.VALUE, this reads AUTO.value, so the two are always equal.
         */
        public static final int VALUE = AUTO.value;

        private Alt() {
        }
    }

    /**
     * The highest speed code.
     */
    public static class Max {
        /**
         * Follows SPEED_5G, the constant with the largest number, not the fastest speed; a
         * constant added with a higher number would need this changed.
         */
        public static final int VALUE = SPEED_5G.value;

        private Max() {
        }
    }
}
