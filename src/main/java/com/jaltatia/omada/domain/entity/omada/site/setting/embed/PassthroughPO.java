/*
 * Embedded sub-document holding one port number, stored as "port_id" and null when absent.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
public class PassthroughPO {

    @Field("port_id")
    private Integer portId;
}
