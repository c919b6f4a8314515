/*
 * Embedded MongoDB value with separate egress and ingress rate limits, each made of an enable
 * flag, a limit and an integer unit code, stored under snake_case keys.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.data.mongodb.core.mapping.Field;

@ToString
@Getter
@Setter
public class BandCtrlDO {
    /**
     * Boxed types let a missing key read back as null instead of false or zero.
     */
    @Field("egress_enable")
    private Boolean egressEnable;

    @Field("egress_limit")
    private Integer egressLimit;

    @Field("egress_unit")
    private Integer egressUnit;

    @Field("ingress_enable")
    private Boolean ingressEnable;

    @Field("ingress_limit")
    private Integer ingressLimit;
    
    @Field("ingress_unit")
    private Integer ingressUnit;
}
