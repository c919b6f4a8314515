/*
 * Shared defaults: a count of 24 and a false flag.
 */
package com.jaltatia.omada.common.omadac.config;

public class DefaultSettings {
    public static final int DEFAULT_COUNT = 24;

    public static final boolean DEFAULT_FLAG = false;
}
