/*
 * Checks a BSSID against the shared MAC pattern.
 */
package com.jaltatia.omada.common.util.validation;

import com.jaltatia.omada.common.util.regex.RegexPatterns;

/**
 * A BSSID is written like a MAC address: six hex pairs, such as 00-11-22-33-44-50.
 */
public class BssidValidator {

    private BssidValidator() {
    }

    /**
     * Null is not valid.
     */
    public static boolean isValid(final String bssid) {
        // Each separator is tested on its own, so mixed separators such as 00-11:22-33:44-50 also
        // pass.
        return null != bssid && RegexPatterns.MAC_ADDRESS.matcher(bssid).matches();
    }
}
