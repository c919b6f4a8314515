/*
 * Holds the IPv6 settings of one WAN port as an embedded MongoDB subdocument. proto names the
 * protocol, and the dynamic, PPPoE, tunnel and static objects hold the settings for each protocol.
 * The factory sets only the port id and the default enable state, and leaves proto and all four
 * sub-objects null. The class defines toString but does not override equals or hashCode.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import com.jaltatia.omada.common.constant.EnableState;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import org.springframework.data.mongodb.core.mapping.Field;

/**
 * wan口 ipv6 配置 po
 * 
 */
@KeepClass
public class WanPortIpv6SettingPO {

	/**
	 * 实体 id
	 */
	@Field(value = "port_id")
	private Integer portId;
	/**
	 * 启用状态
	 */
	@Field(value = "enable")
	private Integer enable;
	/**
	 * 协议类型
	 */
	@Field(value = "proto")
	private String proto;
	/**
	 * The Mongo keys "dynamic", "ppoe", "tunnel" and "static" are the names stored in the
	 * database. Renaming any of them stops existing documents from loading into that field.
	 */
	@Field(value = "dynamic")
	private Ipv6DynamicPO ipv6Dynamic;
	@Field(value = "ppoe")
	private Ipv6PppoePO ipv6Pppoe;
	@Field(value = "tunnel")
	private Ipv6TunnelPO ipv6Tunnel;
	@Field(value = "static")
	private Ipv6StaticPO ipv6Static;

	/**
	 * Creates a setting bound to portId with enable set to EnableState.DEFAULT. The caller must
	 * set proto and the matching sub-object before the setting describes a working connection.
	 */
	public static WanPortIpv6SettingPO createDefaultWanPortIpv6Setting(Integer portId) {
		WanPortIpv6SettingPO po = new WanPortIpv6SettingPO();
		po.setPortId(portId);
		po.setEnable(EnableState.DEFAULT);
		return po;
	}

	public Integer getPortId() {
		return portId;
	}

	public Integer getEnable() {
		return enable;
	}

	public String getProto() {
		return proto;
	}

	public Ipv6DynamicPO getIpv6Dynamic() {
		return ipv6Dynamic;
	}

	public Ipv6PppoePO getIpv6Pppoe() {
		return ipv6Pppoe;
	}

	public Ipv6TunnelPO getIpv6Tunnel() {
		return ipv6Tunnel;
	}

	public Ipv6StaticPO getIpv6Static() {
		return ipv6Static;
	}

	public void setPortId(Integer portId) {
		this.portId = portId;
	}

	public void setEnable(Integer enable) {
		this.enable = enable;
	}

	public void setProto(String proto) {
		this.proto = proto;
	}

	public void setIpv6Dynamic(Ipv6DynamicPO ipv6Dynamic) {
		this.ipv6Dynamic = ipv6Dynamic;
	}

	public void setIpv6Pppoe(Ipv6PppoePO ipv6Pppoe) {
		this.ipv6Pppoe = ipv6Pppoe;
	}

	public void setIpv6Tunnel(Ipv6TunnelPO ipv6Tunnel) {
		this.ipv6Tunnel = ipv6Tunnel;
	}

	public void setIpv6Static(Ipv6StaticPO ipv6Static) {
		this.ipv6Static = ipv6Static;
	}

	/**
	 * Nested settings print through their own toString, and null sub-objects print as "null".
	 */
	public String toString() {
		return "WanPortIpv6SettingPO(portId=" + this.getPortId() + ", enable=" + this.getEnable() + ", proto=" + this.getProto() + ", ipv6Dynamic=" + this.getIpv6Dynamic()
				+ ", ipv6Pppoe=" + this.getIpv6Pppoe() + ", ipv6Tunnel=" + this.getIpv6Tunnel() + ", ipv6Static=" + this.getIpv6Static() + ")";
	}
}
