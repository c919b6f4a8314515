/*
 * Lists schedule kinds, each with a numeric id and a scope, either per site or controller-wide,
 * plus alias fields that point at the same constants. getSiteScheduleIds filters the constants by
 * scope to give the ids that belong to sites.
 */
package com.jaltatia.omada.common.constant;

import java.util.ArrayList;
import java.util.List;

public enum ScheduleType {
    REBOOT_SCH(0, ScheduleScope.SITE),
    POE_SCH(1, ScheduleScope.SITE),
    AUTO_BACKUP_SCH(2, ScheduleScope.CONTROLLER),
    RF_PLANNING_SCH(3, ScheduleScope.SITE),
    HOTSPOT_TRAFFIC_SCH(4, ScheduleScope.SITE),
    DST_SITE_SCH(5, ScheduleScope.SITE),
    DST_GLOBAL_SCH(6, ScheduleScope.CONTROLLER),
    RF_PLANNING_POWER_ADJUST_SCH(7, ScheduleScope.SITE),
    ;

    /**
     * Other names of the types above. The two RF planning types are the ones whose jobs publish
     * a schedule event; the first (RF_PLANNING_SCH) is restarted through a site event.
     */
    public static final ScheduleType REBOOT = REBOOT_SCH;
    /**
     * Alias fields are plain static references, and == between an alias and its target is true.
     * They can refer to the constants because enum constants are initialized before any other
     * static field.
     */
    public static final ScheduleType POE = POE_SCH;
    public static final ScheduleType AUTO_BACKUP = AUTO_BACKUP_SCH;
    public static final ScheduleType HOTSPOT_TRAFFIC = HOTSPOT_TRAFFIC_SCH;
    public static final ScheduleType SITE_DST = DST_SITE_SCH;
    public static final ScheduleType DST_SITE = DST_SITE_SCH;
    public static final ScheduleType GLOBAL_DST = DST_GLOBAL_SCH;
    public static final ScheduleType DST_GLOBAL = DST_GLOBAL_SCH;
    public static final ScheduleType PUBLISH_EVENT_N = RF_PLANNING_SCH;
    public static final ScheduleType SITE_EVENT = RF_PLANNING_SCH;
    public static final ScheduleType PUBLISH_EVENT_O = RF_PLANNING_POWER_ADJUST_SCH;

    private Integer scheduleId;
    private ScheduleScope scope;

    public Integer getScheduleId() {
        return scheduleId;
    }

    public Integer getValue() {
        return scheduleId;
    }

    public ScheduleScope getScope() {
        return scope;
    }

    ScheduleType(Integer scheduleId, ScheduleScope scope) {
        this.scheduleId = scheduleId;
        this.scope = scope;
    }

    /**
     * Walks values() in declared order and returns a new list on each call: ids 0, 1, 3, 4, 5 and
     * 7, since only AUTO_BACKUP_SCH (2) and DST_GLOBAL_SCH (6) are controller-scoped. The initial
     * capacity of 2 only sizes the first allocation, and the list grows as needed.
     */
    public static List<Integer> getSiteScheduleIds() {
        List<Integer> scheduleIds = new ArrayList<>(2);
        for (ScheduleType scheduleType : ScheduleType.values()) {
            if (ScheduleScope.SITE.equals(scheduleType.getScope())) {
                scheduleIds.add(scheduleType.getScheduleId());
            }
        }
        return scheduleIds;
    }

    /**
     * Returns the site schedule ids as Integers, the same list getSiteScheduleIds builds, not
     * ScheduleType values.
     */
    public static List<Integer> siteScheduleTypes() {
        return getSiteScheduleIds();
    }
}
