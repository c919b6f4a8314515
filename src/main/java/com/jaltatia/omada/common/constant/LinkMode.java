package com.jaltatia.omada.common.constant;

import java.util.HashSet;
import java.util.Set;

/**
 * link mode enum for set or get config.
 */
public enum LinkMode {

    /**
     * link mode contain three specific enum value.
     */
    FULL_100M(0x1L, LinkSpeedConst.SPEED_100M.value, DuplexMode.FULL.value),

    FULL_1000M(0x2L, LinkSpeedConst.SPEED_1000M.value, DuplexMode.FULL.value),

    AUTO_1000M(0x4L, LinkSpeedConst.SPEED_1000M.value, DuplexMode.AUTO.value);

    /**
     * capability bit of this link mode.
     */
    public final long bitMask;

    /**
     * portSpeed of 100m 1000m.
     */
    public final int speedCode;

    /**
     * duplexCode need to set portDuplex .
     */
    public final int duplexCode;

    /**
     * Each bitMask is a single distinct bit, so one capability mask can carry several modes.
     */
    LinkMode(long bitMask, int speedCode, int duplexCode) {
        this.bitMask = bitMask;
        this.speedCode = speedCode;
        this.duplexCode = duplexCode;
    }

    /**
     * get specific LinkMode according with bitMask value
     * @param bitMask portCapability
     * @return collection of LinkMode
     */
    public static Set<LinkMode> fromMask(long bitMask) {
        Set<LinkMode> linkModes = new HashSet<>();
        for (LinkMode linkMode : LinkMode.values()) {
            // A mode matches only when all of its bits are set, e.g. mask 0x3 gives FULL_100M and
            // FULL_1000M; zero gives an empty set.
            if ((linkMode.bitMask & bitMask) == linkMode.bitMask) {
                linkModes.add(linkMode);
            }
        }
        return linkModes;
    }
}
