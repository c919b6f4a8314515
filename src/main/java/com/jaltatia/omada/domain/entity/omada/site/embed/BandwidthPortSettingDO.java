/*
 * Embedded MongoDB value holding one port's upstream and downstream bandwidth, each paired with
 * its own integer unit code and keyed by port_id.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.data.mongodb.core.mapping.Field;

@ToString
@Getter
@Setter
public class BandwidthPortSettingDO {
    /**
     * Integer rather than int, so a document without port_id maps to null.
     */
    @Field("port_id")
    private Integer portId;

    @Field("upstream_bandwidth")
    private Integer upstreamBandwidth;

    @Field("upstream_bandwidth_unit")
    private Integer upstreamBandwidthUnit;

    @Field("downstream_bandwidth")
    private Integer downstreamBandwidth;

    @Field("downstream_bandwidth_unit")
    private Integer downstreamBandwidthUnit;
}
