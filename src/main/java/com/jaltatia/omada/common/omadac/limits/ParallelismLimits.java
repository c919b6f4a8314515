/*
 * Holds a single int constant whose value is 8.
 */
package com.jaltatia.omada.common.omadac.limits;

public class ParallelismLimits {
    public static final int THREADS_8 = 8;
}
