/*
 * Package-private scopes that ScheduleType attaches to each schedule kind.
 */
package com.jaltatia.omada.common.constant;

enum ScheduleTarget {
    SIZE,
    CONTROLLER;
}
