package com.jaltatia.omada.common.omadac.config;

/**
 * 其他默认值
 */
public class CommonDefaults {

    /**
     * default count
     */
    public static final int defaultCount = 24;

    /**
     * default flag
     */
    public static final boolean defaultFlag = false;
}
