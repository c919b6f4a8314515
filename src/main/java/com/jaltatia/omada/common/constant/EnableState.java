/*
 * DEFAULT is the same Integer constant as EnableFlag.DISABLE, whose value is 0.
 */
package com.jaltatia.omada.common.constant;

/**
 * Default of an enable switch: off.
 */
public class EnableState {

    public static final Integer DEFAULT = EnableFlag.DISABLE;

    private EnableState() {
    }
}
