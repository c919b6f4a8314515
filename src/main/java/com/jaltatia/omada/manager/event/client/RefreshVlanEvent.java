/*
 * Carries a REFRESH_VLAN client event naming a site, a client MAC and a VLAN id, all of which stay
 * settable after construction.
 */
package com.jaltatia.omada.manager.event.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class RefreshVlanEvent extends ClientEvent {

	private String site;
	private String clientMac;
	private Integer vid;

	public RefreshVlanEvent(String site, String clientMac, Integer vid) {
		super(ClientEventTypeEnum.REFRESH_VLAN);
		this.site = site;
		this.clientMac = clientMac;
		this.vid = vid;
	}
}
