/*
 * Holds the IPv4 settings of one WAN port as an embedded MongoDB subdocument. It covers the port
 * identity, the protocol name, the VLAN and QoS tag, one sub-object for each protocol (static,
 * DHCP, PPPoE, L2TP, PPTP) and a MAC setting. createDefaultWanPortSetting produces a DHCP
 * configuration, and the caller fills in the port id and name. Only toString is overridden, so
 * equality is by identity.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import com.jaltatia.omada.common.constant.VlanConstants;

import org.springframework.data.mongodb.core.mapping.Field;

/**
 * wan口配置 do
 * 
 */
public class WanPortSettingDO {

	/**
	 * 实体id
	 */
	@Field(value = "port_id")
	private Integer portId;
	/**
	 * 端口名称
	 */
	@Field(value = "port_name")
	private String portName;
	/**
	 * 协议类型 ipv4
	 */
	private String proto;

	/**
	 * Defaults to VlanConstants.defaultVlanId when created through the factory.
	 */
	@Field(value = "vlan_id")
	private Integer vlanId;

	/**
	 * 优先级，ipv4
	 */
	@Field(value = "qos_tag")
	private Integer qosTag;

	@Field(value = "ipv4_staic")
	private Ipv4StaticDO ipv4Static;
	@Field(value = "ipv4_dhcp")
	private Ipv4DhcpDO ipv4Dchp;
	@Field(value = "ipv4_pppoe")
	private Ipv4PppoeDO ipv4Pppoe;
	@Field(value = "ipv4_l2tp")
	private Ipv4L2tpDO ipv4L2tp;
	@Field(value = "ipv4_pptp")
	private Ipv4PptpDO ipv4Pptp;
	@Field(value = "mac_setting")
	private MacSettingDO macSetting;

	/**
	 * Builds the default port: MAC method "recover", a DHCP sub-object with unicast "off" and MTU
	 * 1500, proto "dhcp", QoS tag 0 and the default VLAN id. portId and portName stay null.
	 */
	public static WanPortSettingDO createDefaultWanPortSetting() {
		WanPortSettingDO wpsdo = new WanPortSettingDO();
		MacSettingDO msdo = new MacSettingDO();
		msdo.setMethod("recover");
		wpsdo.setMacSetting(msdo);

		Ipv4DhcpDO iddo = new Ipv4DhcpDO();
		iddo.setUnicast("off");
		iddo.setMtu(1500);

		// Only the DHCP sub-object is filled, matching proto "dhcp". The static, PPPoE, L2TP and
		// PPTP sub-objects stay null until the protocol changes.
		wpsdo.setIpv4Dchp(iddo);

		wpsdo.setProto("dhcp");
		wpsdo.setQosTag(0);
		wpsdo.setVlanId(VlanConstants.defaultVlanId);
		return wpsdo;
	}

	public Integer getPortId() {
		return portId;
	}

	public String getPortName() {
		return portName;
	}

	public String getProto() {
		return proto;
	}

	public Integer getVlanId() {
		return vlanId;
	}

	public Integer getQosTag() {
		return qosTag;
	}

	public Ipv4StaticDO getIpv4Static() {
		return ipv4Static;
	}

	public Ipv4DhcpDO getIpv4Dchp() {
		return ipv4Dchp;
	}

	public Ipv4PppoeDO getIpv4Pppoe() {
		return ipv4Pppoe;
	}

	public Ipv4L2tpDO getIpv4L2tp() {
		return ipv4L2tp;
	}

	public Ipv4PptpDO getIpv4Pptp() {
		return ipv4Pptp;
	}

	public MacSettingDO getMacSetting() {
		return macSetting;
	}

	public void setPortId(Integer portId) {
		this.portId = portId;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public void setProto(String proto) {
		this.proto = proto;
	}

	public void setVlanId(Integer vlanId) {
		this.vlanId = vlanId;
	}

	public void setQosTag(Integer qosTag) {
		this.qosTag = qosTag;
	}

	public void setIpv4Static(Ipv4StaticDO ipv4Static) {
		this.ipv4Static = ipv4Static;
	}

	public void setIpv4Dchp(Ipv4DhcpDO ipv4Dchp) {
		this.ipv4Dchp = ipv4Dchp;
	}

	public void setIpv4Pppoe(Ipv4PppoeDO ipv4Pppoe) {
		this.ipv4Pppoe = ipv4Pppoe;
	}

	public void setIpv4L2tp(Ipv4L2tpDO ipv4L2tp) {
		this.ipv4L2tp = ipv4L2tp;
	}

	public void setIpv4Pptp(Ipv4PptpDO ipv4Pptp) {
		this.ipv4Pptp = ipv4Pptp;
	}

	public void setMacSetting(MacSettingDO macSetting) {
		this.macSetting = macSetting;
	}

	/**
	 * Nested settings print through their own toString, so the output is only as detailed as those
	 * classes make it.
	 */
	public String toString() {
		return "WanPortSettingDO(portId=" + this.getPortId() + ", portName=" + this.getPortName() + ", proto=" + this.getProto() + ", vlanId=" + this.getVlanId() + ", qosTag="
				+ this.getQosTag() + ", ipv4Static=" + this.getIpv4Static() + ", ipv4Dchp=" + this.getIpv4Dchp() + ", ipv4Pppoe=" + this.getIpv4Pppoe() + ", ipv4L2tp="
				+ this.getIpv4L2tp() + ", ipv4Pptp=" + this.getIpv4Pptp() + ", macSetting=" + this.getMacSetting() + ")";
	}
}
