/*
 * Holds storm control settings embedded in a site document: enable flags and values for three
 * traffic kinds, an action code and a recover time.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
@ToString
public class StormCtrlDO {

    @Field(value = "unknown_unicast_enable")
    private Boolean unknownUnicastEnable;

    @Field(value = "unknown_unicast")
    private Integer unknownUnicast;

    @Field(value = "multicast_enable")
    private Boolean multicastEnable;

    private Integer multicast;

    @Field(value = "broadcast_enable")
    private Boolean broadcastEnable;

    private Integer broadcast;

    private Integer action;

    @Field(value = "recover_time")
    private Integer recoverTime;
}
