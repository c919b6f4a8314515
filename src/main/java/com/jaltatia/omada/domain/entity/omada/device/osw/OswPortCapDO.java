/*
 * Embedded value describing a port's capability: a default OswLinkCap, a set of OswLinkCap values,
 * max_speed and port_type, all stored under snake_case keys.
 */
package com.jaltatia.omada.domain.entity.omada.device.osw;

import com.jaltatia.omada.domain.entity.omada.device.embed.OswLinkCap;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
public class OswPortCapDO {

    @Field("def_link_cap")
    private OswLinkCap defLinkCap;

    @Field("link_cap")
    private Set<OswLinkCap> linkCap;

    @Field("max_speed")
    private Integer maxSpeed;

    @Field("port_type")
    private Integer portType;
}
