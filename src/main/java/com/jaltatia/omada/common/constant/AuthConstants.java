package com.jaltatia.omada.common.constant;

/**
 * Fixed key constants.
 */
public class AuthConstants {
    /** Constructor. */
    private AuthConstants() {
    }

    /** First key. */
    public static final String FIRST_SIGNING_KEY = "c21f969b5f03d33d43e04f8f136e7682";

    /** Second key. */
    public static final String SECOND_SIGNING_KEY = "984c6138187e74c88a7bef0a2ad8b31a";

}
