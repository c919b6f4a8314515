/*
 * Gives the codes 0 and 1 to the two phase-2 hash choices, whose names carry a PHASE2_ prefix.
 */
package com.jaltatia.omada.common.constant.ipsec;

import java.util.Objects;

public enum Phase2Hash {

    PHASE2_MD(0, "PHASE2_MD"),
    PHASE2_SHA1(1, "PHASE2_SHA1");

    public final int code;
    public final String name;

    Phase2Hash(int code, String name) {
        this.code = code;

        this.name = name;
    }

    /**
     * Returns the prefixed name, so code 1 gives PHASE2_SHA1. Unknown or null codes give null.
     */
    public static String nameByCode(Integer code) {

        for(Phase2Hash algo : Phase2Hash.values()){
            if(Objects.equals(algo.code, code)){
                return algo.name;
            }
        }
        return null;
    }
}
