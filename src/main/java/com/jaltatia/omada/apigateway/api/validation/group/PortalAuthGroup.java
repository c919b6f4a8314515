package com.jaltatia.omada.apigateway.api.validation.group;

/**
 * Validation group for portal authentication settings.
 */
public interface PortalAuthGroup {
}
