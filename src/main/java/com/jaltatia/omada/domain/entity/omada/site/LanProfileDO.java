/*
 * Maps one switch-port profile document in the "lanprofile" collection, with Lombok generating
 * getters, setters and toString and no other behavior. The @Field names set the stored snake_case
 * keys, so renaming a Java field that has one leaves stored data readable, while renaming one
 * without it (site, flag, name, poe, dot1x) changes the key. Networks are referenced by string id
 * in native, tagged, untagged and voice fields. Only name is indexed, and loopbackDetectEnable is
 * stored under the shorter key "ld_enable".
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.embed.BandCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.StormCtrlDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * @type DO
 * @collection lanprofile
 * @description 交换机端口profile profile表对象
 **/
@Document(collection = "lanprofile")
@Getter
@Setter
@ToString
public class LanProfileDO {

    /**
     * 主键
     */
    @Id
    private String id;

    /**
     * 网点id
     */
    private String site;

    private Integer flag;

    /**
     * 是否禁用端口
     */
    @Field("disable_port")
    private Boolean disablePort;

    /**
     * profile名称
     */
    @Indexed
    private String name;

    /**
     * PoE
     */
    private Integer poe;

    /**
     * Port Native Networks
     */
    @Field("native_network_id")
    private String nativeNetworkId;

    /**
     * tagged 网络
     */
    @Field("tag_network_ids")
    private List<String> tagNetworkIds;

    /**
     * untagged 网络
     */
    @Field("untag_network_ids")
    private List<String> untagNetworkIds;

    /**
     * 语音
     */
    @Field("voice_network_id")
    private String voiceNetworkId;

    /**
     * dot1x
     */
    private Integer dot1x;

    /**
     * 端口隔离
     */
    @Field("port_isolation_enable")
    private Boolean portIsolationEnable;

    /**
     * LLDP-MED
     */
    @Field("lldp_med_enable")
    private Boolean lldpMedEnable;

    /**
     * 拓扑结构通报
     */
    @Field("topo_notify_enable")
    private Boolean topoNotifyEnable;

    /**
     * 带宽限制类型
     */
    @Field("band_width_ctrl_type")
    private Integer bandWidthCtrlType;

    /**
     * Storm Control setting
     */
    @Field("storm_ctrl")
    private StormCtrlDO stormCtrl;

    /**
     * 传输速率 profile设置
     */
    @Field("band_ctrl")
    private BandCtrlDO bandCtrl;

    /**
     * 生成树协议
     */
    @Field("spanning_tree_enable")
    private Boolean spanningTreeEnable;

    /**
     * 环路检测
     */
    @Field("ld_enable")
    private Boolean loopbackDetectEnable;

}
