package com.jaltatia.omada.domain.entity.omada.device.osw;

import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BandCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.StormCtrlDO;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "oswport")
@Getter
@Setter
public class OswPortDO {

    @Id
    private String id;

    @Field("band_ctrl")
    private BandCtrlDO bandCtrl;

    @Field("band_width_ctrl_type")
    private Integer bandWidthCtrlType;

    private Integer dot1x;

    @Field("dot1x_enable")
    private Boolean dot1xEnable;

    private Integer duplex;

    @Field("lan_profile")
    private LanProfileDO lanProfile;

    @Field("link_speed")
    private Integer linkSpeed;

    @Field("lldp_med_enable")
    private Boolean lldpMedEnable;

    @Field("loopback_detect_enable")
    private Boolean loopbackDetectEnable;

    @Field("mab_enable")
    private Boolean mabEnable;

    @Field("mirrored_lags")
    private Set<Integer> mirroredLags;

    @Field("mirrored_ports")
    private Set<Integer> mirroredPorts;

    private String name;

    private String operation;

    private Integer poe;

    private Integer port;

    @Field("port_cap")
    private OswPortCapDO portCap;

    @Field("port_isolation_enable")
    private Boolean portIsolationEnable;

    @Field("profile_override_enable")
    private Boolean profileOverrideEnable;

    private String site;

    @Field("spanning_tree_enable")
    private Boolean spanningTreeEnable;

    @Field("storm_ctrl")
    private StormCtrlDO stormCtrl;

    @Field("switch_mac")
    private String switchMac;

    @Field("topo_notify_enable")
    private Boolean topoNotifyEnable;

    @Field("igmp_snooping_enable")
    private Boolean igmpSnoopingEnable;

    @Field("lag_id")
    private Integer lagId;
}
