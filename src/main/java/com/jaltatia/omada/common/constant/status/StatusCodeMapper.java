/*
 * mapStatus scans ConnectionState for the constant whose code equals the given number and returns
 * that constant's description.
 */
package com.jaltatia.omada.common.constant.status;

import com.jaltatia.omada.common.constant.ConnectionState;

/**
 * Turns a connection status code into its display name.
 */
public class StatusCodeMapper {

    private StatusCodeMapper() {
    }

    /**
     * The ConnectionState name of the code, e.g. 1 gives "Connected"; null for null or an unknown
     * code.
     */
    public static String mapStatus(Integer status) {
        // Null returns at once, before any ConnectionState is compared.
        if (status == null) {
            return null;
        }
        for (ConnectionState state : ConnectionState.values()) {
            if (state.getCode() == status) {
                return state.getDescription();
            }
        }
        // An unknown code also ends here with null, so callers cannot tell it apart from a null
        // input.
        return null;
    }
}
