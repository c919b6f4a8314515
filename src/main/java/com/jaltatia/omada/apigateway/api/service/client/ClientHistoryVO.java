/*
 * Carries one past-connection record of a client out of the API. fromDO copies a ClientHistoryDO
 * field by field into this object, and the getters, setters and toString expose the same fifteen
 * fields. No field is computed or converted, so the VO mirrors the record it was built from, and a
 * null in the record stays null here.
 */
package com.jaltatia.omada.apigateway.api.service.client;

import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;

public class ClientHistoryVO {

	/**
	 * Unique identifier for this history record
	 */
	private String id;

	/**
	 * MAC Address of the client
	 */
	private String mac;

	/**
	 * Amount of data downloaded by this client
	 */
	private Long download;

	/**
	 * Amount of data uploaded by this client
	 */
	private Long upload;

	/**
	 * Duration the client is connected
	 */
	private Long duration;

	/**
	 * When the client was last seen
	 */
	private Long lastSeen;

	/**
	 * Name of the client.
	 */
	private String name;

	/**
	 * SSID it connected on
	 */
	private String ssid;

	/**
	 * Port it connected on
	 */
	private Integer port;

	/**
	 * Reason for disconnect
	 */
	private String reason;

	/**
	 * Whether it is connected to guest network
	 */
	private Boolean guest;

	/**
	 * Device name it connected on
	 */
	private String deviceName;

	/**
	 * Wireless association time
	 */
	private Integer associationTime;

	/**
	 * Association value of the history record
	 */
	private Long associated;

	/**
	 * IP Address
	 */
	private String ip;


	/**
	 * Unlike AuthedClientVO.fromAuthRecord, which starts with BeanUtils.copyProperties and then
	 * renames fields, every field is set by hand here, so a field added to the class stays null
	 * until a matching line is added below.
	 */
	public static ClientHistoryVO fromDO(ClientHistoryDO clientHistoryDO) {
		// A null record yields a null VO rather than an empty one, so a caller mapping a list that
		// holds null records gets null entries back.
		if (clientHistoryDO == null) {
			return null;
		}
		ClientHistoryVO clientHistoryVO = new ClientHistoryVO();
		clientHistoryVO.setId(clientHistoryDO.getId());
		clientHistoryVO.setMac(clientHistoryDO.getMac());
		clientHistoryVO.setDownload(clientHistoryDO.getDownload());
		clientHistoryVO.setUpload(clientHistoryDO.getUpload());
		clientHistoryVO.setDuration(clientHistoryDO.getDuration());
		clientHistoryVO.setLastSeen(clientHistoryDO.getLastSeen());
		clientHistoryVO.setName(clientHistoryDO.getName());
		clientHistoryVO.setSsid(clientHistoryDO.getSsid());
		clientHistoryVO.setPort(clientHistoryDO.getPort());
		// The setters run in a different order from the field declarations; no setter depends on
		// another, so the order carries no meaning.
		clientHistoryVO.setDeviceName(clientHistoryDO.getDeviceName());
		clientHistoryVO.setReason(clientHistoryDO.getReason());
		// guest is a Boolean copied as is, so an unknown guest state reaches the caller as null,
		// not false, unlike the flags in ClientRateLimitSettingVO.fromDO.
		clientHistoryVO.setGuest(clientHistoryDO.getGuest());
		clientHistoryVO.setIp(clientHistoryDO.getIp());
		clientHistoryVO.setAssociationTime(clientHistoryDO.getAssociationTime());
		clientHistoryVO.setAssociated(clientHistoryDO.getAssociated());
		return clientHistoryVO;
	}

	public String getId() {
		return id;
	}

	public String getMac() {
		return mac;
	}

	public Long getDownload() {
		return download;
	}

	public Long getUpload() {
		return upload;
	}

	public Long getDuration() {
		return duration;
	}

	public Long getLastSeen() {
		return lastSeen;
	}

	public String getName() {
		return name;
	}

	public String getSsid() {
		return ssid;
	}

	public Integer getPort() {
		return port;
	}

	public String getReason() {
		return reason;
	}

	public Boolean getGuest() {
		return guest;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public Integer getAssociationTime() {
		return associationTime;
	}

	public Long getAssociated() {
		return associated;
	}

	public String getIp() {
		return ip;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setDownload(Long download) {
		this.download = download;
	}

	public void setUpload(Long upload) {
		this.upload = upload;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public void setLastSeen(Long lastSeen) {
		this.lastSeen = lastSeen;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setGuest(Boolean guest) {
		this.guest = guest;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setAssociationTime(Integer associationTime) {
		this.associationTime = associationTime;
	}

	public void setAssociated(Long associated) {
		this.associated = associated;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	@Override
	public String toString() {
		// Lists all fifteen fields through their getters; a new field has to be added here by hand
		// to appear in the text.
		return "ClientHistoryVO(id=" + this.getId() + ", mac=" + this.getMac() + ", download=" + this.getDownload() + ", upload=" + this.getUpload() + ", duration=" + this.getDuration() + ", lastSeen=" + this.getLastSeen() + ", name=" + this.getName() + ", ssid=" + this.getSsid() + ", port=" + this.getPort() + ", reason=" + this.getReason() + ", guest=" + this.getGuest() + ", deviceName=" + this.getDeviceName() + ", associationTime=" + this.getAssociationTime() + ", associated=" + this.getAssociated() + ", ip=" + this.getIp() + ")";
	}
}
