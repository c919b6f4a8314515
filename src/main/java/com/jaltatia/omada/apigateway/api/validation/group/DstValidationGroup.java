package com.jaltatia.omada.apigateway.api.validation.group;

/**
 * Validation group for daylight saving time settings.
 */
public interface DstValidationGroup {
}
