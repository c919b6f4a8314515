/*
 * Holds one value string, reset, rather than a key name.
 */
package com.jaltatia.omada.common.access;

public class ResetParams {
    private ResetParams() {}

    public static final String resetValue = "reset";
}
