/*
 * Embedded copy of a local user's name and limits, each of download, upload and traffic stored as
 * an enable flag beside its numeric limit; nullable wrappers leave unset values absent.
 */
package com.jaltatia.omada.domain.entity.omada.client.embed;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
@ToString
public class LocalUserEmbedDO {

    @Field("user_name")
    private String userName;

    @Field("down_limit_enable")
    private Boolean downLimitEnable;

    @Field("down_limit")
    private Long downLimit;

    @Field("up_limit_enable")
    private Boolean upLimitEnable;

    @Field("up_limit")
    private Long upLimit;

    @Field("traffic_limit_enable")
    private Boolean trafficLimitEnable;

    @Field("traffic_limit")
    private Long trafficLimit;
}
