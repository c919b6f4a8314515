/*
 * Lists schedule kinds, each with a numeric code and a ScheduleTarget scope. sizeScheduleCodes
 * collects the codes of the kinds scoped to SIZE.
 */
package com.jaltatia.omada.common.constant;

import java.util.ArrayList;
import java.util.List;

public enum ScheduleType {
    REBOOT_SCH(0, ScheduleTarget.SIZE),
    POE_SCH(1, ScheduleTarget.SIZE),
    AUTO_BACKUP_SCH(2, ScheduleTarget.CONTROLLER),

    RF_PLANNING_SCH(3, ScheduleTarget.SIZE);

    private Integer code;
    private ScheduleTarget scope;

    public Integer getCode() {
        return this.code;
    }

    public ScheduleTarget getScope() {
        return this.scope;
    }

    ScheduleType(Integer code, ScheduleTarget scope) {
        this.code = code;
        this.scope = scope;
    }

    /**
     * Walks values() in declaration order, so the result is [0, 1, 3]. AUTO_BACKUP_SCH is skipped
     * because its scope is CONTROLLER.
     */
    public static List<Integer> sizeScheduleCodes() {
        List<Integer> codes = new ArrayList<>(2);
        for (ScheduleType type : ScheduleType.values()) {
            if (ScheduleTarget.SIZE.equals(type.getScope())) {
                codes.add(type.getCode());
            }
        }
        return codes;
    }
}
