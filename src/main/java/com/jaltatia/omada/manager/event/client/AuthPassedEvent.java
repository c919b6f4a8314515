/*
 * Carries an AUTH_PASSED client event for wired or wireless Portal logins, with the wireless flag
 * set by whichever constructor is used.
 */
package com.jaltatia.omada.manager.event.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AuthPassedEvent extends ClientEvent {
	private boolean wireless;
	private String site; //场景
	private String clientMac; //终端MAC
	private Integer vid; //终端VID（有线Portal）
	private String ssidName; //终端SSID名称（无线Portal）
	private String wlanId;  //终端WLAN ID（无线Portal）
	private String authRecordId; //认证记录ID

	/**
	 * Wired form: sets wireless to false and fills vid, leaving ssidName and wlanId null.
	 */
	public AuthPassedEvent(String site, String clientMac, Integer vid, String authRecordId) {
		super(ClientEventTypeEnum.AUTH_PASSED);
		this.wireless = false;
		this.site = site;
		this.clientMac = clientMac;
		this.vid = vid;
		this.authRecordId = authRecordId;
	}

	/**
	 * Wireless form: sets wireless to true and fills ssidName and wlanId, leaving vid null.
	 */
	public AuthPassedEvent(String site, String clientMac, String ssidName, String wlanId, String authRecordId) {
		super(ClientEventTypeEnum.AUTH_PASSED);
		this.wireless = true;
		this.site = site;
		this.clientMac = clientMac;
		this.ssidName = ssidName;
		this.wlanId = wlanId;
		this.authRecordId = authRecordId;
	}
}
