/*
 * Maps the bits of an SFP link capability value to speed codes from LinkSpeedConst and duplex
 * codes from DuplexMode. fromCap tests each constant's single bit against the value and collects
 * every match.
 */
package com.jaltatia.omada.common.constant;

import java.util.EnumSet;
import java.util.Set;

/**
 * Speed and duplex pairs an SFP module reports as bits of its link capability.
 */
public enum LinkCapType {
    AUTO_AUTO(0x01, LinkSpeedConst.AUTO.value, DuplexMode.AUTO.value),
    SPEED_100M_FULL(0x02, LinkSpeedConst.SPEED_100M.value, DuplexMode.FULL.value),
    SPEED_1000M_FULL(0x04, LinkSpeedConst.SPEED_1000M.value, DuplexMode.FULL.value),
    SPEED_2500M_FULL(0x08, LinkSpeedConst.SPEED_2500M.value, DuplexMode.FULL.value),
    SPEED_10G_FULL(0x10, LinkSpeedConst.SPEED_10G.value, DuplexMode.FULL.value);

    public final int bit;

    public final int linkSpeed;

    public final int duplex;

    LinkCapType(int bit, int linkSpeed, int duplex) {
        this.bit = bit;
        this.linkSpeed = linkSpeed;
        this.duplex = duplex;
    }

    /**
     * The pairs whose bits are set in cap; null gives none.
     */
    public static Set<LinkCapType> fromCap(Integer cap) {
        // An EnumSet keeps the result in declaration order, so iteration runs from AUTO_AUTO
        // towards SPEED_10G_FULL.
        Set<LinkCapType> caps = EnumSet.noneOf(LinkCapType.class);
        if (cap == null) {
            return caps;
        }
        for (LinkCapType type : values()) {
            // The value is unboxed only after the null check. Example: cap 0x06 sets bits 0x02 and
            // 0x04, giving SPEED_100M_FULL and SPEED_1000M_FULL; any bit above 0x10 matches no
            // constant and is ignored.
            if ((cap & type.bit) == type.bit) {
                caps.add(type);
            }
        }
        return caps;
    }
}
