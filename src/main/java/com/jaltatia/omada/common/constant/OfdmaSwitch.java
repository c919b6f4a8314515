/*
 * Builds the rate index once, when the class loads, from a fixed array in which each rate's
 * position is its mask index.
 */
package com.jaltatia.omada.common.constant;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * OFDMA default and the position of each legacy rate (Mbps) in the rate mask sent to an AP.
 */
public class OfdmaSwitch {

    /**
     * OFDMA is on for an AP that supports it until configured.
     */
    public static final Boolean DEFAULT_ENABLE = Boolean.TRUE;

    /**
     * Rate to mask index: 1, 2, 5 (5.5), 6, 9, 11, 12, 18, 24, 36, 48 and 54 Mbps give 0 to 11.
     * Each rate is held both as Integer and as Long, since stored densities come in either type.
     */
    public static final Map<Number, Integer> DENSITY_RATE_INDEX;

    static {
        int[] rates = {1, 2, 5, 6, 9, 11, 12, 18, 24, 36, 48, 54};
        Map<Number, Integer> index = new HashMap<>();
        for (int i = 0; i < rates.length; i++) {
            // An Integer and a Long with the same number are not equal as HashMap keys, so both
            // are stored; looking up 6 or 6L gives 3, while a Double such as 5.5 finds nothing.
            index.put(rates[i], i);
            index.put((long) rates[i], i);
        }
        // The map is read-only, so a put by any caller throws UnsupportedOperationException.
        DENSITY_RATE_INDEX = Collections.unmodifiableMap(index);
    }

    private OfdmaSwitch() {
    }
}
