/*
 * Defines fixed sets of switch port speed/duplex pairs, plus helpers that prune such sets or test
 * them for a pair. The five tables are built once, in static field order, and are wrapped
 * read-only. The extended and half-duplex tables start as copies of the standard and low-speed
 * tables, so those two must be built first. The remove helpers edit the set they are given and
 * return that same set, and hasLinkCap checks a set for one exact pair.
 */
package com.jaltatia.omada.device.monitor.util;

import com.jaltatia.omada.common.constant.DuplexMode;
import com.jaltatia.omada.common.constant.LinkSpeedConst;
import com.jaltatia.omada.domain.entity.omada.device.embed.OswLinkCap;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class OswLinkCapSets {
    /**
     * Static initializers run top to bottom, so standardCaps and lowSpeedCaps are assigned before
     * the builders that copy them. Moving those fields below the fields that depend on them would
     * pass null to the HashSet copy constructor and make class initialization fail.
     */
    private static final Set<OswLinkCap> standardCaps = Collections.unmodifiableSet(buildStandardCaps());
    private static final Set<OswLinkCap> extendedCaps = Collections.unmodifiableSet(buildExtendedCaps());
    private static final Set<OswLinkCap> lowSpeedCaps = Collections.unmodifiableSet(buildLowSpeedCaps());
    private static final Set<OswLinkCap> halfDuplexCaps = Collections.unmodifiableSet(buildHalfDuplexCaps());
    private static final Set<OswLinkCap> fullCaps = Collections.unmodifiableSet(buildFullCaps());

    /**
     * Covers all six speeds from AUTO up to 10G, each paired with AUTO, HALF and FULL duplex, for
     * 6 × 3 = 18 pairs.
     */
    private static Set<OswLinkCap> buildFullCaps(){
        Set<OswLinkCap> result = new HashSet<>(24);
        result.add(new OswLinkCap(LinkSpeedConst.AUTO.code, DuplexMode.AUTO.code));
        result.add(new OswLinkCap(LinkSpeedConst.AUTO.code, DuplexMode.HALF.code));
        result.add(new OswLinkCap(LinkSpeedConst.AUTO.code, DuplexMode.FULL.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_10M.code, DuplexMode.AUTO.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_10M.code, DuplexMode.HALF.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_10M.code, DuplexMode.FULL.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_100M.code, DuplexMode.AUTO.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_100M.code, DuplexMode.HALF.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_100M.code, DuplexMode.FULL.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_1000M.code, DuplexMode.AUTO.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_1000M.code, DuplexMode.FULL.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_1000M.code, DuplexMode.HALF.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_2500M.code, DuplexMode.AUTO.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_2500M.code, DuplexMode.FULL.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_2500M.code, DuplexMode.HALF.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_10G.code, DuplexMode.AUTO.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_10G.code, DuplexMode.FULL.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_10G.code, DuplexMode.HALF.code));
        return result;
    }
    /**
     * Holds three pairs: 100M full, 1000M full and 1000M auto.
     */
    private static Set<OswLinkCap> buildLowSpeedCaps(){
        Set<OswLinkCap> result = new HashSet<>(4);
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_100M.code, DuplexMode.FULL.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_1000M.code, DuplexMode.FULL.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_1000M.code, DuplexMode.AUTO.code));
        return result;
    }

    /**
     * Copies the low-speed set, adds 10G full and drops 100M full. That leaves 1000M full, 1000M
     * auto and 10G full, so the set holds no HALF pair at all.
     */
    private static Set<OswLinkCap> buildHalfDuplexCaps(){
        Set<OswLinkCap> result = new HashSet<>(lowSpeedCaps);
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_10G.code, DuplexMode.FULL.code));
        // HashSet.remove finds the entry through OswLinkCap's equals and hashCode, so a freshly
        // built instance removes the stored one only when those compare the speed and duplex
        // values.
        result.remove(new OswLinkCap(LinkSpeedConst.SPEED_100M.code, DuplexMode.FULL.code));
        return result;
    }

    /**
     * Holds eleven pairs: AUTO, 10M and 100M with every duplex, plus 1000M auto and 1000M full,
     * but not 1000M half.
     */
    private static Set<OswLinkCap> buildStandardCaps(){
        Set<OswLinkCap> result = new HashSet<>(16);
        result.add(new OswLinkCap(LinkSpeedConst.AUTO.code, DuplexMode.AUTO.code));
        result.add(new OswLinkCap(LinkSpeedConst.AUTO.code, DuplexMode.HALF.code));
        result.add(new OswLinkCap(LinkSpeedConst.AUTO.code, DuplexMode.FULL.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_10M.code, DuplexMode.AUTO.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_10M.code, DuplexMode.HALF.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_10M.code, DuplexMode.FULL.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_100M.code, DuplexMode.AUTO.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_100M.code, DuplexMode.HALF.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_100M.code, DuplexMode.FULL.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_1000M.code, DuplexMode.AUTO.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_1000M.code, DuplexMode.FULL.code));
        return result;
    }


    /**
     * Takes the standard set, adds 2500M full and 2500M auto, and removes all three 10M pairs,
     * giving 11 + 2 − 3 = 10 pairs.
     */
    private static Set<OswLinkCap> buildExtendedCaps(){
        Set<OswLinkCap> result = new HashSet<>(standardCaps);
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_2500M.code, DuplexMode.FULL.code));
        result.add(new OswLinkCap(LinkSpeedConst.SPEED_2500M.code, DuplexMode.AUTO.code));
        result.remove(new OswLinkCap(LinkSpeedConst.SPEED_10M.code, DuplexMode.AUTO.code));
        result.remove(new OswLinkCap(LinkSpeedConst.SPEED_10M.code, DuplexMode.HALF.code));
        result.remove(new OswLinkCap(LinkSpeedConst.SPEED_10M.code, DuplexMode.FULL.code));

        return result;
    }

    /**
     * Changes the argument in place, stripping the HALF pair for each of the six speeds, and
     * returns the same set. Pairs that are absent are ignored. The read-only sets from the getters
     * would throw UnsupportedOperationException here, so callers must pass a modifiable copy.
     */
    public static Set<OswLinkCap> removeHalfDuplex(final Set<OswLinkCap> source){
        source.remove(new OswLinkCap(LinkSpeedConst.AUTO.code, DuplexMode.HALF.code));
        source.remove(new OswLinkCap(LinkSpeedConst.SPEED_10M.code, DuplexMode.HALF.code));
        source.remove(new OswLinkCap(LinkSpeedConst.SPEED_100M.code, DuplexMode.HALF.code));
        source.remove(new OswLinkCap(LinkSpeedConst.SPEED_1000M.code, DuplexMode.HALF.code));
        source.remove(new OswLinkCap(LinkSpeedConst.SPEED_2500M.code, DuplexMode.HALF.code));
        source.remove(new OswLinkCap(LinkSpeedConst.SPEED_10G.code, DuplexMode.HALF.code));
        return source;
    }

    /**
     * Removes only 100M full, in place, under the same rule that the set must be modifiable.
     */
    public static Set<OswLinkCap> removeStandardCap(final Set<OswLinkCap> source){
        source.remove(new OswLinkCap(LinkSpeedConst.SPEED_100M.code, DuplexMode.FULL.code));
        return source;
    }

    /**
     * Removes the three 10M pairs in place; applied to a copy of the standard set, this leaves 8
     * pairs.
     */
    public static Set<OswLinkCap> removeSpeedBCaps(final Set<OswLinkCap> source){
        source.remove(new OswLinkCap(LinkSpeedConst.SPEED_10M.code, DuplexMode.AUTO.code));
        source.remove(new OswLinkCap(LinkSpeedConst.SPEED_10M.code, DuplexMode.HALF.code));
        source.remove(new OswLinkCap(LinkSpeedConst.SPEED_10M.code, DuplexMode.FULL.code));
        return source;
    }

    /**
     * A null set gives false. So does a set whose every speed is null or AUTO, including an empty
     * set, even when it holds the requested pair: {AUTO/AUTO} asked for AUTO/AUTO returns false.
     * Otherwise the result is true only when some entry matches both duplex and speed exactly.
     */
    public static boolean hasLinkCap(final Set<OswLinkCap> linkCaps, int linkSpeed, int duplex) {
        if (linkCaps == null) { return false; }
        // at least one capability must carry a speed other than auto
        long count = linkCaps.stream()
                .filter(cap -> cap.getLinkSpeed() != null && !Objects.equals(cap.getLinkSpeed(), LinkSpeedConst.AUTO.code))
                .count();
        if (count <= 0) { return false; }
        for (OswLinkCap e : linkCaps) {
            if (Objects.equals(e.getDuplex(), duplex) && Objects.equals(e.getLinkSpeed(), linkSpeed)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The getters return the shared unmodifiable views, not copies, so any change made through
     * them throws.
     */
    public static Set<OswLinkCap> getLowSpeedCaps() {
        return lowSpeedCaps;
    }

    public static Set<OswLinkCap> getHalfDuplexCaps() {
        return halfDuplexCaps;
    }

    public static Set<OswLinkCap> getStandardCaps() {
        return standardCaps;
    }

    public static Set<OswLinkCap> getExtendedCaps() {
        return extendedCaps;
    }

    private OswLinkCapSets() {
    }

    public static Set<OswLinkCap> getFullCaps() {
        return fullCaps;
    }
}
