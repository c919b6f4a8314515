/*
 * Embedded per-client rate limit: one overall switch plus separate upload and download switches,
 * units and limits, each stored under its snake_case key.
 */
package com.jaltatia.omada.domain.entity.omada.client.embed;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
@ToString
public class ClientRateLimitSettingDO {
    /**
     * Stored as a plain string id, not a DBRef like the network in the IP setting.
     */
    @Field("rate_limit_id")
    private String rateLimitId;
    @Field("enable")
    private Boolean enable;
    /**
     * 上传限速开关
     */
    @Field("up_enable")
    private Boolean upEnable;
    /**
     * 上传限速单位
     */
    @Field("up_unit")
    private Integer upUnit;
    @Field("up_limit")
    private Long upLimit;
    /**
     * 下载限速开关
     */
    @Field("down_enable")
    private Boolean downEnable;
    /**
     * 下载限速单位
     */
    @Field("down_unit")
    private Integer downUnit;
    @Field("down_limit")
    private Long downLimit;
}
