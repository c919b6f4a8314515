/*
 * Controller privileges, converted to and from lowercase API names; getApiName and parse
 * round-trip for all six.
 */
package com.jaltatia.omada.common.constant;

import java.util.Locale;

public enum Privilege {
    ADMIN, WRITE, READ, ADOPT, MANAGE,LICENSE;

    /**
     * get API JSON name, format is this.toString().toLowerCase();
     *
     * @return name used in API JSON.
     */
    public String getApiName() {
        return this.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Matching is case-insensitive, so "Read" and "READ" both give READ. Unknown text gives null,
     * and a null argument throws NullPointerException at toLowerCase.
     */
    public static Privilege parse(String apiName) {
        switch (apiName.toLowerCase(Locale.ROOT)) {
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
            case "license":
                return LICENSE;
            default:
                return null;
        }
    }
}
