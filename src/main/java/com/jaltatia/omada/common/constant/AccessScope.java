/*
 * Access levels Off, On and Site; fromValue turns a stored int from 0 to 2 into the matching
 * constant.
 */
package com.jaltatia.omada.common.constant;

public enum AccessScope {

    Off(0),
    On(1),
    Site(2);

    public final int value;

    AccessScope(int val) {
        this.value = val;
    }

    /**
     * Any int other than 0, 1 or 2 falls out of the switch and returns null.
     */
    public static AccessScope fromValue(int val) {
        switch (val) {
            case 0:
                return Off;
            case 1:
                return On;
            case 2:
                return Site;
        }
        return null;
    }
}
