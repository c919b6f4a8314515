/*
 * Lists access levels and converts them to and from lower-case names.
 */
package com.jaltatia.omada.common.constant;

import java.util.Locale;

public enum AccessLevel {

    ADMIN,

    WRITE,

    READ,

    ADOPT,

    MANAGE;

    public String toLowerName() {
        return this.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Ignores case using Locale.ROOT, so "Write" gives WRITE. Unknown names give null, and a null
     * name throws NullPointerException.
     */
    public static AccessLevel fromString(String name) {
        switch (name.toLowerCase(Locale.ROOT)) {
            case "admin":
                return ADMIN;
            case "write":
                return WRITE;
            case "read":
                return READ;
            case "adopt":
                return ADOPT;
            case "manage":
                return MANAGE;
            default:
                return null;
        }
    }
}
