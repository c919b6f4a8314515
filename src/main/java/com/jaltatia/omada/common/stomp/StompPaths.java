/*
 * Path constants for STOMP destinations. The site topic keeps a {siteKey} placeholder that
 * StompDestination matches through UriTemplate, while the global topic is a fixed path.
 */
package com.jaltatia.omada.common.stomp;

public class StompPaths {
    public static final String TOPIC_PREFIX = "/topic";
    public static final String USER_PREFIX = "/user";
    public static final String APP_PREFIX = "/app";

    public static final String STATUS_SUFFIX = "/ws/status";

    public static final String GLOBAL_STATUS_TOPIC = TOPIC_PREFIX + STATUS_SUFFIX;

    public static final String SITE_STATUS_TOPIC = TOPIC_PREFIX + "/ws/sites/{siteKey}/status";


}
