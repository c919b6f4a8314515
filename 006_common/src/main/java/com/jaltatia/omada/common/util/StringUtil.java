package com.jaltatia.omada.common.util;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null and for the empty string; a string of blanks is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
