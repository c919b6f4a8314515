/*
 * Maps single-bit flags to a port speed and duplex pair, and decodes a bitmask into the set of
 * modes whose bits are set.
 */
package com.jaltatia.omada.common.constant;

import java.util.HashSet;
import java.util.Set;

public enum PortSpeedMode {

    // bitValue is a single-bit flag, speedValue and duplexValue are the port speed and duplex codes
    FULL_100M(0x01, LinkSpeedConst.SPEED_100M.value, DuplexMode.FULL.value),
    FULL_1000M(0x02, LinkSpeedConst.SPEED_1000M.value, DuplexMode.FULL.value),
    AUTO_1000M(0x04, LinkSpeedConst.SPEED_1000M.value, DuplexMode.AUTO.value),
    ;

    public final long bitValue;
    public final int speedValue;
    public final int duplexValue;

    private PortSpeedMode(long bitValue, int speedValue, int duplexValue) {
        this.bitValue = bitValue;
        this.speedValue = speedValue;
        this.duplexValue = duplexValue;
    }

    /**
     * Returns a new set on each call. For example, 0x05 gives FULL_100M and AUTO_1000M, 0 gives an
     * empty set, and bits above 0x04 are ignored.
     */
    public static Set<PortSpeedMode> fromBitmask(long bitmask) {
        Set<PortSpeedMode> modes = new HashSet<>();
        for (PortSpeedMode portSpeedMode : values()) {
            if ((portSpeedMode.bitValue & bitmask) == portSpeedMode.bitValue) {
                modes.add(portSpeedMode);
            }
        }
        return modes;
    }

}
