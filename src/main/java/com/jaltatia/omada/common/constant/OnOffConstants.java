/*
 * Holds 0/1 off/on values as boxed Integer, primitive int and strings. OFF_INTEGER equals
 * OFF_CODE, and ON_INTEGER equals ON_CODE.
 */
package com.jaltatia.omada.common.constant;

/**
 * 0,1枚举
 */
public class OnOffConstants {
    public static final Integer OFF_INTEGER = 0;
    public static final Integer ON_INTEGER = 1;
    public static final int OFF_PRIMITIVE = 0;
    public static final int ON_PRIMITIVE = 1;
    public static final Integer OFF_CODE = 0;
    public static final Integer ON_CODE = 1;
    public static final String ON_STRING = "on";
    public static final String OFF_STRING = "off";
}
