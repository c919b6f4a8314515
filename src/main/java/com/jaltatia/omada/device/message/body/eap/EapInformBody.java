/*
 * Inform body that reports a device's state: device info, client lists, rogue and trusted AP
 * lists, per-band radio traffic, SSID stats and wireless settings, LAN data, a log, authenticated
 * users, mesh, roaming and client connection data. With no order annotation, Jackson uses its
 * default property order, and any null field is left out, so a report may carry any subset of
 * these. toString includes the superclass fields through callSuper.
 */
package com.jaltatia.omada.device.message.body.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.body.BaseInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.ClientConnectionStatInform;
import com.jaltatia.omada.device.message.manage.inform.eap.ClientStats;
import com.jaltatia.omada.device.message.manage.inform.eap.EapInformDeviceInfo;
import com.jaltatia.omada.device.message.manage.inform.eap.EapSysLog;
import com.jaltatia.omada.device.message.manage.inform.eap.InformEapAuthedUser;
import com.jaltatia.omada.device.message.manage.inform.eap.LanInfo;
import com.jaltatia.omada.device.message.manage.inform.eap.LanTrafficStats;
import com.jaltatia.omada.device.message.manage.inform.eap.RogueApStats;
import com.jaltatia.omada.device.message.manage.inform.eap.SsidStats;
import com.jaltatia.omada.device.message.manage.inform.eap.TrafficStats;
import com.jaltatia.omada.device.message.manage.inform.eap.WirelessInfo;
import com.jaltatia.omada.device.message.manage.inform.eap.mesh.MeshInfo;
import com.jaltatia.omada.device.message.manage.inform.eap.roaming.ReportedRoamingInfo;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString(callSuper = true)
public class EapInformBody extends BaseInformBody {

	@JsonProperty("deviceInfo")
	private EapInformDeviceInfo deviceInfo;

	@JsonProperty("clients")
	private List<ClientStats> clients;

	/**
	 * This uses the same ClientStats type as clients; only the JSON key tells the two lists apart.
	 */
	@JsonProperty("portalAuthClients")
	private List<ClientStats> portalAuthClients;

	@JsonProperty("rogueApList")
	private List<RogueApStats> rogueApList;

	/**
	 * Trusted APs reuse RogueApStats, so both AP lists share one element shape.
	 */
	@JsonProperty("trustApList")
	private List<RogueApStats> trustApList;

	/**
	 * Underscored wire names such as radioTraffic_2G map onto camelCase fields; changing the
	 * annotation, not the field name, is what changes the JSON key.
	 */
	@JsonProperty("radioTraffic_2G")
	private TrafficStats radioTraffic2G;

	@JsonProperty("radioTraffic_5G")
	private TrafficStats radioTraffic5G;

	@JsonProperty("lanTraffic")
	private LanTrafficStats lanTraffic;

	@JsonProperty("lanInfo")
	private LanInfo lanInfo;

	/**
	 * This field is read and written under the key "log", not systemLog.
	 */
	@JsonProperty("log")
	private EapSysLog systemLog;

	@JsonProperty("ssidStats_2G")
	private List<SsidStats> ssidStats2G;

	@JsonProperty("ssidStats_5G")
	private List<SsidStats> ssidStats5G;

	@JsonProperty("wSettings_2G")
	private WirelessInfo wSettings2G;

	@JsonProperty("wSettings_5G")
	private WirelessInfo wSettings5G;

	@JsonProperty("authedUsers")
	private List<InformEapAuthedUser> authedUsers;

	@JsonProperty("mesh")
	private MeshInfo meshInfo;

	@JsonProperty("roaming")
	private ReportedRoamingInfo reportedRoamingInfo;

	@JsonProperty("clientConnection")
	private ClientConnectionStatInform clientConnection;
}
