/*
 * Embedded MongoDB value describing a schedule point: a timing type, a day-of-week string, a day
 * of month, a month of year and a 24-hour time. The hour and minute fields have no @Field, so they
 * keep their Java names as keys.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.data.mongodb.core.mapping.Field;

@ToString
@Getter
@Setter
public class BaseScheduleTimeDO {


    /**
     * Nothing in this class checks the timing type against the day fields, so all of them are
     * stored as given.
     */
    @Field("timing_type")
    private Integer timingType;

    /**
     * 1011111
     */
    @Field("day_of_week")
    private String dayOfWeek;

    @Field("day_of_month")
    private Integer dayOfMonth;

    @Field("month_of_year")
    private Integer monthOfYear;

    /**
     * 24小时制，小时数，例如22表示22:00
     */
    private Integer hour;

    /**
     * 分钟数，例如15表示22:15
     */
    private Integer minute;

}
