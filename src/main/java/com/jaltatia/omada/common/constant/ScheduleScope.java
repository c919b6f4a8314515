package com.jaltatia.omada.common.constant;

/**
 * Enum for schedule scope.
 */
enum ScheduleScope {

    /**
     * Site schedule scope.
     */
    SITE,

    /**
     * Controller schedule scope.
     */
    CONTROLLER
}
