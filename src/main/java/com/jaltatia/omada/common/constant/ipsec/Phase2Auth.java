/*
 * Phase 2 authentication choices with int codes 0 and 1 and names; nameForValue returns the name
 * for a stored code.
 */
package com.jaltatia.omada.common.constant.ipsec;

import java.util.Objects;

public enum Phase2Auth {
    PHASE2_MD(0, "PHASE2_MD"),
    PHASE2_SHA1(1, "PHASE2_SHA1");

    public final int value;
    public final String name;

    Phase2Auth(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Objects.equals avoids unboxing the argument, so a null code returns null instead of
     * throwing.
     */
    public static String nameForValue(Integer value) {
        for (Phase2Auth phase2Auth : Phase2Auth.values()) {
            if (Objects.equals(phase2Auth.value, value)) {
                return phase2Auth.name;
            }
        }
        return null;
    }
}
