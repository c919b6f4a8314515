package com.jaltatia.omada.apigateway.api.validation.group;

/**
 * Validation group for switch port settings.
 */
public interface PortSettingGroup {
}
