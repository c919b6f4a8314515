package com.jaltatia.omada.common.constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids currently equal the declaration order. getScheduleId(), not ordinal(), is the value to keep.
 */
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

    private Integer scheduleId;
    private ScheduleScope scope;

    public Integer getScheduleId() {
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
     * Returns a new mutable list of SITE-scope ids in declaration order: 0, 1, 3, 4, 5, 7. The
     * capacity of 2 is only an initial size; the list grows as needed.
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
}
