/*
 * Carries a HOTSPOT_TRAFFIC_UPDATE client event naming a site, a HotspotType and a map from names
 * or codes to long values.
 */
package com.jaltatia.omada.manager.event.client;

import com.jaltatia.omada.common.constant.portal.HotspotType;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class HotspotTrafficUpdateEvent extends ClientEvent {

	// 权益类型
	private HotspotType type;

	// key为短信验证码或WeChat Name
	private Map<String, Long> usernameOrCodeMap;

	// 场景Key
	private String site;

	/**
	 * Stores the given map reference, so a caller that keeps and changes the map changes this
	 * event too.
	 */
	public HotspotTrafficUpdateEvent(String site, HotspotType type, Map<String, Long> usernameOrCodeMap) {
		super(ClientEventTypeEnum.HOTSPOT_TRAFFIC_UPDATE);
		this.site = site;
		this.type = type;
		this.usernameOrCodeMap = usernameOrCodeMap;
	}
}
