/*
 * Maps one bandwidth control rule in the bandwidthctrlrule collection: a site-scoped rule holding
 * upstream and downstream limits for the selected sources on the listed WAN ports. toString
 * includes inherited fields, but no equals is generated, so instances compare by identity.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "bandwidthctrlrule")
@Getter
@Setter
@ToString(callSuper = true)
public class BandwidthCtrlRuleDO extends BaseEntryDO {

    @Id
    private String id;
    
    private Integer index;

    @Indexed
    private String site;
    
    private String name;
    
    private Boolean status;

    @Field("source_type")
    private Integer sourceType;

    @Field("source_ids")
    private List<String> sourceIds;

    @Field("wan_port_ids")
    private List<Integer> wanPortIds;

    /**
     * Each limit is stored as a bare number plus a separate unit code, so both fields must be read
     * together to know the actual rate.
     */
    @Field("upstream_bandwidth")
    private Integer upstreamBandwidth;

    @Field("upstream_bandwidth_unit")
    private Integer upstreamBandwidthUnit;

    @Field("downstream_bandwidth")
    private Integer downstreamBandwidth;

    @Field("downstream_bandwidth_unit")
    private Integer downstreamBandwidthUnit;
    
    private Integer mode;
}
