/*
 * Holds two integer mode constants; its private constructor prevents instantiation.
 */
package com.jaltatia.omada.device.monitor.config;

public class MonitorFlags {
    private MonitorFlags() {
    }

    public static final int MODE_ONE = 1;

    public static final int MODE_TWO = 2;
}
