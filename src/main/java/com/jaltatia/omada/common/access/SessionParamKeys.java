package com.jaltatia.omada.common.access;

/**
 * token and tokenParam share the wire key "token"; the comments mark one for the query string and
 * one for request params.
 */
public class SessionParamKeys {

    // Request header keys
    public static final String requestSourceHeader = "Omada-Request-Source";

    // Token query parameter key
    public static final String token = "token";

    // Token key in request param
    public static final String tokenParam = "token";

    /**
     * Flag key, not a header key or a login key.
     */
    public static final String isSoftController = "isSoftController";

    // Login keys
    public static final String data = "data";
    public static final String login = "login";

    public static final String sessionRemoved = "sessionRemoved";

    // Statistic keys
    public static final String timeStart = "timeStart";
    public static final String timeEnd = "timeEnd";
    public static final String timeStep = "timeStep";
}
