package com.jaltatia.omada.apigateway.api.validation.group;

/**
 * Validation group for portal settings.
 */
public interface PortalSettingGroup {
}
