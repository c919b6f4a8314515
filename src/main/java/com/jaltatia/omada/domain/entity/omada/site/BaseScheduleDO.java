/*
 * Holds the stored fields shared by schedule records: type, enabled flag, cron expression,
 * timezone, next run time and a DST key. It has no collection of its own and is mapped only
 * through subclasses.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Field;

@Setter
@Getter
@ToString
public class BaseScheduleDO {
    
    @Id
    private String id;

    @Field("schedule_type")
    private Integer scheduleType;

    private Boolean status;

    @Field("schedule_cron")
    private String scheduleCron;

    @Field("timezone_id")
    private String timezoneId;

    @Field("next_execute")
    private Long nextExecute;

    @Field("dst_key")
    private String dstKey;
}
