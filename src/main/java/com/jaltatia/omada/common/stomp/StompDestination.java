/*
 * Lists the STOMP topics messages are published on, and maps an incoming destination string back
 * to one of them by matching it against each URI template.
 */
package com.jaltatia.omada.common.stomp;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.util.StringUtil;

import org.springframework.web.util.UriTemplate;

@KeepClass
public enum StompDestination {
    GLOBAL_STATUS(StompPaths.GLOBAL_STATUS_TOPIC),
    SITE_STATUS(StompPaths.SITE_STATUS_TOPIC),
    ;

    private final String destination;

    StompDestination(String destination) {
        this.destination = destination;
    }

    /**
     * Tries each constant in declaration order, so "/topic/ws/sites/abc/status" matches
     * SITE_STATUS with siteKey abc. Input that StringUtil.isEmpty rejects, or input that matches
     * no template, returns null.
     */
    public static StompDestination resolve(String destinationStr) {
        if (StringUtil.isEmpty(destinationStr)) {
            return null;
        }
        for (StompDestination dest : values()) {
            UriTemplate uri = new UriTemplate(dest.getDestination());
            if (uri.matches(destinationStr)) {
                return dest;
            }
        }
        return null;

    }

    @Override
    public String toString() {
        return destination;
    }

    public String getDestination() {
        return destination;
    }

}
