/*
 * Describes port speeds as bit flags, each with a speed code and a duplex code. fromMask decodes a
 * bit mask into the set of speeds it contains.
 */
package com.jaltatia.omada.common.constant;

import java.util.HashSet;
import java.util.Set;

public enum PortSpeed {

    // 100M
    FULL_100M(1, LinkSpeedConst.SPEED_100M.code, DuplexMode.FULL.code),
    // 1000M
    FULL_1000M(2, LinkSpeedConst.SPEED_1000M.code, DuplexMode.FULL.code),
    // Auto  Maybe 1000M
    AUTO_1000M(4, LinkSpeedConst.SPEED_1000M.code, DuplexMode.AUTO.code);

    public final long bitMask;
    public final int speedCode;
    public final int duplexCode;

    PortSpeed(long bitMask, int speedCode, int duplexCode) {
        this.bitMask = bitMask;
        this.speedCode = speedCode;
        this.duplexCode = duplexCode;
    }

    /**
     * Includes a speed only when all its bits are set in mask, e.g. mask 6 (binary 110) gives
     * {FULL_1000M, AUTO_1000M}. Mask 0 gives an empty set.
     */
    public static Set<PortSpeed> fromMask(long mask) {
        Set<PortSpeed> result = new HashSet<>();
        for (PortSpeed item : PortSpeed.values()) {
            long bitAnd = mask & item.bitMask;
            if (bitAnd == item.bitMask) {
                result.add(item);
            }
        }
        return result;
    }
}
