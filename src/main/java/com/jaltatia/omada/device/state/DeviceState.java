/*
 * Lists device lifecycle states, each with a numeric code, and tells which states count as
 * adopting.
 */
package com.jaltatia.omada.device.state;

import java.util.Objects;

public enum DeviceState {

    DISCOVERY(4),
    ADOPTING_PENDING_PRE_ADOPT(5),
    ADOPTING_PRE_ADOPT(6),
    ADOPTING_PRE_CONNECT(7),
    ADOPT_SUCCESS(9),
    CONNECTED(14);

    /**
     * Codes skip 8 and 10 to 13, so getCode does not match the ordinal.
     */
    private int code;

    DeviceState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

	/**
	 * Returns true only for the three ADOPTING states, codes 5, 6 and 7; null and every other
	 * state give false.
	 */
	public static boolean isAdopting(DeviceState state) {
        if (state == null) {
            return false;
        }
        if (Objects.equals(state, ADOPTING_PENDING_PRE_ADOPT)) {
            return true;
        } else if (Objects.equals(state, ADOPTING_PRE_ADOPT)) {
            return true;
        } else if (Objects.equals(state, ADOPTING_PRE_CONNECT)) {
            return true;
        }
        return false;
    }

}
