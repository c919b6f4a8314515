/*
 * Two int constants, 1 and 32, in a class with a private constructor.
 */
package com.jaltatia.omada.common.omadac.limits;

public class FlagLimits {
    private FlagLimits() {
    }

    public static final int FLAG_1 = 1;
    public static final int FLAG_32 = 32;
}
