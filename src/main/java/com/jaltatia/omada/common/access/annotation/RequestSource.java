/*
 * Choices for VO.src: read the value from the request body or from the request parameters.
 */
package com.jaltatia.omada.common.access.annotation;

public enum RequestSource {
    REQ_BODY, REQ_PARAM
}
