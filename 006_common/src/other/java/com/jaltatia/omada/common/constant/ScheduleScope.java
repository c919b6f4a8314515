package com.jaltatia.omada.common.constant;

/**
 * Package-private. Code outside this package can receive a value from ScheduleType.getScope() but
 * cannot name the type.
 */
enum ScheduleScope {
    /**
     * Site schedule scope.
     */
    SITE,
    /**
     * Controller schedule scope.
     */
    CONTROLLER,
}
