/*
 * Three int constants, 16, 8 and 8, in a class that can be instantiated.
 */
package com.jaltatia.omada.common.omadac.limits;

public class HashConfig {
    public static final int HASH_16 = 16;
    public static final int HASH_8 = 8;
    public static final int HASH_8_B = 8;
}
