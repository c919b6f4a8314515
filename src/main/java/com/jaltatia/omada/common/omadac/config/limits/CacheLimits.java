/*
 * Two int constants: defaultMode is 1, and bitWidth is 1 shifted left by 5, which is 32.
 */
package com.jaltatia.omada.common.omadac.config.limits;

public class CacheLimits {
    private CacheLimits() {
    }

    public static final int defaultMode = 0x01;
    public static final int bitWidth = 0x01<<0x05;

}
