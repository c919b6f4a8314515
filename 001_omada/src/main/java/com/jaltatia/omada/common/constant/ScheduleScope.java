package com.jaltatia.omada.common.constant;

/**
 * Enum for schedule scope.
 */
enum ScheduleScope {

    /**
     * Size schedule scope.
     */
    SIZE,

    /**
     * Controller schedule scope.
     */
    CONTROLLER
}
