package com.jaltatia.omada.common.access;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.List;

import org.springframework.http.RequestEntity;
import org.springframework.util.CollectionUtils;

/**
 * Defines how an operation is carried out.
 */

@KeepClass
public enum ControlType {
    /**
     * Operated on local web client, for example, user sets up the site locally.
     */
    LOCAL_WEB(0, "web-local"),
    /**
     * Operated on remote proxy web client, for example, administrator maintains the site remotely.
     */
    REMOTE_PROXY_WEB(1, "web-remote"),
    /**
     * Operated on local native client, for example, client sets up the site via phone APP locally.
     */
    LOCAL_APP(2, "app-local"),
    /**
     * Operated on remote proxy native client, for example, client maintains the site via phone APP remotely.
     */
    REMOTE_PROXY_APP(3, "app-remote");

    private int intValue;
    private String strValue;

    ControlType(int intValue, String strValue) {
        this.intValue = intValue;
        this.strValue = strValue;
    }

    /**
     * Matches the header text exactly and case-sensitively against each string value. Null input
     * or an unknown value yields null.
     */
    public static ControlType resolve(String headerValue) {
        if (headerValue == null) {
            return null;
        }

        for (ControlType type : ControlType.values()) {
            if (type.getStrValue().equals(headerValue)) {
                return type;
            }
        }
        return null;
    }

    /**
     * A null request yields null. A missing or empty request-source header means LOCAL_WEB. A
     * single value is matched by string. Several values yield null.
     */
    public static ControlType resolve(RequestEntity<?> request) {
        if (request == null) {
            return null;
        }
        List<String> controlTypes = request.getHeaders().get("Omada-Request-Source");
        if (CollectionUtils.isEmpty(controlTypes)) {
            return ControlType.LOCAL_WEB;
        } else if (controlTypes.size() == 1) {
            return resolve(controlTypes.get(0));
        } else {
            return null;
        }
    }

    /**
     * True for the two remote proxy types, web and app.
     */
    public boolean isRemote() {
        return this == REMOTE_PROXY_WEB || this == REMOTE_PROXY_APP;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getStrValue() {
        return strValue;
    }
}
