/*
 * Embedded MongoDB value with an enable flag, start and end DstTimePO values, and a Long offset.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.data.mongodb.core.mapping.Field;

@ToString
@Getter
@Setter
public class DstPO {
    // 是否开启
    @Field("enable")
    private Boolean enable;
    /**
     * The start and end values are stored as nested documents mapped from DstTimePO.
     */
    @Field("start")
    private DstTimePO start;
    @Field("end")
    private DstTimePO end;
    @Field("offset")
    private Long offset;
}
