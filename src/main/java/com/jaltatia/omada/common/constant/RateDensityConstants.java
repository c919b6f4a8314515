/*
 * Holds read-only sets of the lowest rates allowed per band, plus the channel lists of both bands.
 * The 2.4G sets hold Long and the 5G set Integer, so a lookup must use the matching type:
 * contains(6) on a 2.4G set is false, while contains(6L) is true.
 */
package com.jaltatia.omada.common.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Allowed lowest rates (Mbps) of the rate density control, and the channels of each band.
 */
public class RateDensityConstants {

    /**
     * 2.4G lowest rates, held as Long; 5 stands for 5.5 Mbps.
     */
    public static final Set<Long> LOWER_DENSITY_2G_VALUES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(1L, 2L, 5L, 6L, 9L, 11L, 12L, 18L, 24L)));

    /**
     * The CCK rates among them, refused while CCK rates are disabled.
     */
    public static final Set<Long> CCK_LOWER_DENSITY_2G_VALUES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(1L, 2L, 5L, 11L)));

    public static final Set<Integer> LOWER_DENSITY_5G_VALUES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(6, 9, 12, 18, 24)));

    /**
     * Unlike the sets, these arrays are not read-only, and every user shares the same array, so
     * callers must not write to them.
     */
    public static final int[] CHANNELS_2G = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

    /**
     * The 5G list holds 25 channels from 36 to 165 in the order listed.
     */
    public static final int[] CHANNELS_5G = {36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116, 120, 124,
            128, 132, 136, 140, 144, 149, 153, 157, 161, 165};

    private RateDensityConstants() {
    }
}
