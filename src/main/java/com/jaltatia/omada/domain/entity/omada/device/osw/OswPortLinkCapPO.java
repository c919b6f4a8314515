/*
 * Embedded value pairing a port number with its default OswLinkCap, stored as
 * default_speed_duplex, and its set of OswLinkCap values, stored under link_cap.
 */
package com.jaltatia.omada.domain.entity.omada.device.osw;

import com.jaltatia.omada.domain.entity.omada.device.embed.OswLinkCap;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
public class OswPortLinkCapPO {

    @Field("default_speed_duplex")
    private OswLinkCap defaultSpeedDuplex;

    @Field("link_cap")
    private Set<OswLinkCap> linkCap;

    private Integer port;
}
