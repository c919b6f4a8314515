/*
 * Mixes one HTTP header name, Omada-Request-Source, with key names for a token, soft-controller
 * and login flags, data, session removal, an id, and a time range given by start, end and step.
 */
package com.jaltatia.omada.common.access;

public class RequestHeaderParams {
    private RequestHeaderParams(){}

    public static final String requestSourceHeader = "Omada-Request-Source";
    public static final String tokenKey = "token";
    public static final String tokenAltKey = "token";
    public static final String isSoftControllerKey = "isSoftController";
    public static final String dataKey = "data";
    public static final String loginKey = "login";
    public static final String sessionRemovedKey = "sessionRemoved";
    public static final String timeStartKey = "timeStart";
    public static final String timeEndKey = "timeEnd";
    public static final String timeStepKey = "timeStep";
    public static final String idKey = "id";
}
