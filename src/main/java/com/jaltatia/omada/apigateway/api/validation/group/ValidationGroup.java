package com.jaltatia.omada.apigateway.api.validation.group;

/**
 * General validation group, checked together with Default where a request asks for it.
 */
public interface ValidationGroup {
}
