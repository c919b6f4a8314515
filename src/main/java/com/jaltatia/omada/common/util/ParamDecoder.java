/*
 * A stateless wrapper around URLDecoder with UTF-8 as the charset.
 */
package com.jaltatia.omada.common.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Request parameter values arrive URL-encoded; this turns them back into plain text.
 */
public class ParamDecoder {

    private ParamDecoder() {
    }

    /**
     * Decodes UTF-8 percent escapes and '+' as a space. Null stays null, and a value with a broken
     * escape is returned as it came.
     */
    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            // For example "a%20b+c" gives "a b c", while "%zz" makes URLDecoder throw and the
            // catch returns "%zz".
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
