package com.jaltatia.omada.common.constant;

/**
 * http headers class.
 */
public class HttpHeaders {
    /**
     * the token header.
     */
    public static final String tokenHeader = "token";
    /**
     * the text content type.
     */
    public static final String plainTextContentType = "text/plain;charset=utf-8";
    /**
     * the json content type.
     */
    public static final String jsonContentType = "application/json";
}
