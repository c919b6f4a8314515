package com.jaltatia.omada.common.constant;

/**
 * HTTP-related constants including headers and content types.
 */
public class HttpConstants {
    /** HTTP header for token. */
    public static final String TOKEN_HEADER = "token";

    /** Content type for plain text with UTF-8 charset. */
    public static final String TEXT_PLAIN_TYPE = "text/plain;charset=utf-8";

    /** Content type for JSON. */
    public static final String JSON_TYPE = "application/json";
}
