/*
 * Gathers the fixed names and values used to talk to the cloud proxy: JSON field names, request
 * path templates, header names, message types and content types. Nothing here is computed, and the
 * private constructor stops instances from being made.
 */
package com.jaltatia.omada.cloud.omada.connectstate;

/**
 * Constants used for omada proxy.
 */
public class ProxyConstants
{
    public final static String SERVER_KEY_FIELD = "serverKey";
    public final static String EXPIRES_IN_FIELD = "expiresIn";
    public final static String SERVER_URL_FIELD = "serverUrl";
    public final static String HELLO_INTERVAL_FIELD = "helloInterval";
    public final static String CONNECTION_TIMEOUT_FIELD = "connectionTimeout";

    public final static int RETRY_LIMIT = 40;
    public final static long IDLE_TIMEOUT_SECONDS = 180L;
    /**
     * Path templates with %s placeholders that are filled in order: CONNECT_PATH takes the device
     * id and then the device token, while the reconnect, resume and hello paths take only the
     * device id.
     */
    public final static String CONNECT_PATH = "/proxy/v1/connect?deviceId=%s&deviceToken=%s";
    public final static String RECONNECT_PATH = "/proxy/v1/reconnect?deviceId=%s";
    public static String RESUME_SERVER_KEY_PATH = "/proxy/v1/resumeServerKey?deviceId=%s";
    public static String HELLO_PATH = "/proxy/v1/hello?deviceId=%s";
    public static String REGISTER_ADMIN_INVITE_PATH = "/proxy/v1/registerAdminInvite";
    public final static String TRANSFER_STREAM_PATH = "/proxy/transferStream";

    public final static String ORIGIN_REQUEST_URI_HEADER = "Origin-Request-URI";
    public final static String ORIGIN_REQUEST_METHOD_HEADER = "Origin-Request-Http-Method";
    public final static String REQUEST_SOURCE_HEADER = "Omada-Request-Source";
    /**
     * ProxyHttpClientImpl sets this header on connect, reconnect and outgoing requests to carry
     * the message or request id.
     */
    public final static String REQUEST_ID_HEADER = "X-Request-Id";
    public final static String TRANSFER_ID_HEADER = "X-Transfer-Id";
    public final static String HELLO_TYPE = "Hello";
    public final static String ENCODE_TYPE = "Encode";

    public final static String BASE64_ENCODING = "base64";
    /**
     * Sent as the Accept header value on the connect and reconnect requests built by
     * ProxyHttpClientImpl.
     */
    public final static String JSON_CONTENT_TYPE = "application/json";

    /**
     * Prevent outside instantiation.
     */
    private ProxyConstants()
    {
    }
}
