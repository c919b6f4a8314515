package com.jaltatia.omada.common.constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Enum of built-in schedule unique ids, used to distinguish schedule types.
 */
public enum AutoScheduleEnum {

    /**
     * Reboot schedule id.
     */
    REBOOT_SCH(0, ScheduleScope.SITE),

    /**
     * Poe schedule id.
     */
    POE_SCH(1, ScheduleScope.SITE),

    /**
     * Auto backup schedule id.
     */
    AUTO_BACKUP_SCH(2, ScheduleScope.CONTROLLER);


    /**
     * Boxed Integer, so getId results should be compared with equals.
     */
    private Integer id;
    private ScheduleScope scope;

    public Integer getId() {
        return id;
    }

    public ScheduleScope getScope() {
        return scope;
    }

    /**
     * Constructs a new Auto schedule enum.
     *
     * @param id    the id
     * @param scope the scope
     */
    AutoScheduleEnum(Integer id, ScheduleScope scope) {
        this.id = id;
        this.scope = scope;
    }

    /**
     * Collects ids whose scope is SITE, here 0 and 1; AUTO_BACKUP_SCH is left out as a CONTROLLER
     * schedule. Returns a new list each call.
     */
    public static List<Integer> getSizeScheduleIds() {
        List<Integer> ids = new ArrayList<>(2);
        for (AutoScheduleEnum schedule : values()) {
            if (ScheduleScope.SITE.equals(schedule.getScope())) {
                ids.add(schedule.getId());
            }
        }
        return ids;
    }
}
