/*
 * Embedded voucher data whose limits mirror LocalUserEmbedDO: an enable flag and a numeric value
 * each for download, upload and traffic.
 */
package com.jaltatia.omada.domain.entity.omada.client.embed;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
@ToString
public class VoucherEmbedDO {

    private String code;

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
