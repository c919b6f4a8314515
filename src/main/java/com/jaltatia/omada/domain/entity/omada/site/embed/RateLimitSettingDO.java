/*
 * Holds one rate limit entry embedded in a MongoDB site document: an id and, for both download and
 * upload, an on/off flag, a limit value and a type code, each mapped to a snake_case key.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.springframework.data.mongodb.core.mapping.Field;

@Data
@ToString
@EqualsAndHashCode
public class RateLimitSettingDO {

    @Field(value = "rate_limit_id")
    private String rateLimitId;

    @Field(value = "down_limit_enable")
    private Boolean downLimitEnable;

    @Field(value = "down_limit")
    private Integer downLimit;

    @Field(value = "down_limit_type")
    private Integer downLimitType;

    @Field(value = "up_limit_enable")
    private Boolean upLimitEnable;

    @Field(value = "up_limit")
    private Integer upLimit;

    @Field(value = "up_limit_type")
    private Integer upLimitType;
}
