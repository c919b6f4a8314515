/*
 * Lombok bean for when a schedule runs. The day, month, hour and minute fields are all nullable
 * here.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.embed;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * When a schedule runs; copied by property name to and from BaseScheduleTimeDO. dayOfWeek is a
 * number here and a string in the DO, so callers convert it themselves.
 */
@Getter
@Setter
@ToString
public class BaseScheduleTimeVO {
    /**
     * A null timingType fails validation. The other fields have no constraint, so the hour and
     * minute ranges are not enforced by this class.
     */
    @NotNull
    private Integer timingType;

    private Integer dayOfWeek;

    private Integer dayOfMonth;

    private Integer monthOfYear;

    /**
     * Hour of the day, 0 to 23.
     */
    private Integer hour;

    /**
     * Minute of the hour, 0 to 59.
     */
    private Integer minute;
}
