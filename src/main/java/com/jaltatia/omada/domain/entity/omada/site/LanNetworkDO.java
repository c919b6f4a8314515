package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.DhcpGuardDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.DhcpSettingsDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.LanNetworkIpv6ConfigPO;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * @type DO
 * @collection lannetwork
 * @description 局域网设置表对象
 **/
@Document(collection = "lannetwork")
@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class LanNetworkDO extends BaseEntryDO {

    /**
     * 主键
     */
    @Id
    private String id;

    /**
     * 网点id
     */
    @Indexed
    private String site;

    /**
     * 是否为默认网络
     */
    @Field("primary")
    private Boolean primary;

    /**
     * 名称
     */
    private String name;

    /**
     * 用途
     */
    private String purpose;

    /**
     * 网关接口
     */
    @Field("interface_ids")
    private List<Integer> interfaceIds;

    /**
     * VLAN
     */
    private Integer vlan;

    /**
     * 网关/子网
     */
    @Field("gateway_subnet")
    private String gatewaySubnet;

    /**
     * DHCP IPv4 设置
     */
    @Field("dhcp_settings")
    private DhcpSettingsDO dhcpSettings;

    /**
     * 域名
     */
    private String domain;

    /**
     * IGMP 监听
     */
    @Field("igmp_snoop_enable")
    private Boolean igmpSnoopEnable;

    /**
     * DHCP guard
     */
    @Field("dhcp_guard")
    private DhcpGuardDO dhcpGuard;

    /**
     * Portal 是否开启
     */
    @Field("portal_enable")
    private Boolean portalEnable;

    /**
     * Portal id
     */
    @Field("portal_id")
    private String portalId;

    /**
     * 第一个 wan lan 端口
     */
    @Field("first_wan_lan_port")
    private Integer firstWanLanPort;

    /**
     * 第一个 lan 端口
     */
    @Field("first_lan_port")
    private Integer firstLanPort;

    /**
     * LAN IPv6 设置
     */
    @Field("lan_network_ipv6_config")
    private LanNetworkIpv6ConfigPO lanNetworkIpv6Config;

    /**
     * 是否为所有 LAN
     */
    @Field("all_lan")
    private Boolean allLan;

}
