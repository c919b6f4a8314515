package com.jaltatia.omada.domain.entity.omada.site;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * @type DO
 * @collection staticrouting
 * @description 静态路由设置表对象
 **/
@Document(collection = "staticrouting")
@Getter
@Setter
@ToString(callSuper = true)
public class OsgStaticRoutingPO extends BaseStaticRoutingPO {

    /**
     * 名称
     */
    private String name;

    /**
     * 路由类型
     */
    @Field("route_type")
    private Integer routeType;

    /**
     * 接口类型
     */
    @Field("interface_type")
    private Integer interfaceType;

    /**
     * 静态路由接口id(lan)
     */
    @Field("interface_net_id")
    private String interfaceNetId;

    /**
     * 静态路由接口设备端口id(wan)
     */
    @Field("interface_wan_port_id")
    private Integer interfaceWanPortId;

    /**
     * VPN ID
     */
    @Field("vpn_id")
    private String vpnId;

    /**
     * 管理距离
     */
    protected Integer metric;

}
