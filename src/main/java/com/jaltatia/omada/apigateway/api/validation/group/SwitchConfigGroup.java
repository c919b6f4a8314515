package com.jaltatia.omada.apigateway.api.validation.group;

/**
 * Validation group for switch configuration.
 */
public interface SwitchConfigGroup {
}
