/*
 * Two int constants under separate names, both with the value 500.
 */
package com.jaltatia.omada.common.omadac.limits;

public class QueueLimits {
    public static final int CAPACITY_500 = 500;
    public static final int CAPACITY_500_B = 500;
}
