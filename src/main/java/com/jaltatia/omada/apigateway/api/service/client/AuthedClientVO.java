package com.jaltatia.omada.apigateway.api.service.client;

import com.jaltatia.omada.domain.entity.data.AuthRecordDO;

import org.springframework.beans.BeanUtils;

/**
 * API view of one authentication record, built only through fromAuthRecord. Fields not set there
 * stay null.
 */
public class AuthedClientVO {

	/**
	 * Unique identifier for this client
	 */
	private String id;

	/**
	 * Name of the client
	 */
	private String name;

	/**
	 * MAC Address of the client
	 */
	private String mac;

	/**
	 * Whether the client is wireless or not
	 */
	private Boolean wireless;

	/**
	 * SSID name of the client
	 */
	private String ssid;

	/**
	 * Network name for this client
	 */
	private String networkName;

	/**
	 * The authentication type of this client / session
	 */
	private Integer authType;

	/**
	 * Total amount of data downloaded by this client
	 */
	private Long download;

	/**
	 * Total amount of data uploaded by this client
	 */
	private Long upload;

	/**
	 * Total duration the client is connected
	 */
	private Long duration;

	/**
	 * The timestamp when this record starts
	 */
	private Long start;

	/**
	 * The timestamp when this record ends
	 */
	private Long end;

	/**
	 * Whether this record is valid
	 */
	private Boolean valid;

	/**
	 * Local user name for local user
	 */
	private String localUserName;

	/**
	 * Voucher code for voucher
	 */
	private String voucherCode;

	/**
	 * Radius username for radius client
	 */
	private String radiusUsername;

	/**
	 * The admin name who let this client auth.
	 */
	private String adminName;

	/**
	 * The ip of the client.
	 */
	private String ip;

	/**
	 * Returns null for a null record, so callers mapping a list must expect null entries. Copies
	 * same-named properties first, then maps the fields whose names differ from the record's.
	 */
	public static AuthedClientVO fromAuthRecord(AuthRecordDO authRecordDO) {
		if (authRecordDO == null) {
			return null;
		}
		AuthedClientVO authedClientVO = new AuthedClientVO();
		// This must run before the explicit setters below. If it ran after them, a same-named
		// property on the record could overwrite the renamed mappings.
		BeanUtils.copyProperties(authRecordDO, authedClientVO);
		authedClientVO.setName(authRecordDO.getClientName());
		authedClientVO.setMac(authRecordDO.getClientMac());
		// Wireless is derived, not copied: true whenever the record carries an AP MAC and false
		// when it is null. So it is never null here, even if the record says nothing else about
		// the link.
		authedClientVO.setWireless(authRecordDO.getApMac() != null);
		authedClientVO.setSsid(authRecordDO.getSsidName());
		authedClientVO.setDownload(authRecordDO.getTotalDownload());
		authedClientVO.setUpload(authRecordDO.getTotalUpload());
		authedClientVO.setDuration(authRecordDO.getTotalDuration());
		// The local user, voucher and RADIUS info are nested and may be absent. Each absent one
		// gives a null name or code here instead of a NullPointerException, and at most one is
		// expected per auth type.
		authedClientVO.setLocalUserName(
				authRecordDO.getLocalUser() == null ? null : authRecordDO.getLocalUser().getUserName());
		authedClientVO
				.setVoucherCode(authRecordDO.getVoucher() == null ? null : authRecordDO.getVoucher().getCode());
		authedClientVO.setRadiusUsername(authRecordDO.getRadiusClientInfo() == null ? null
				: authRecordDO.getRadiusClientInfo().getUsername());
		// The admin name comes from getAuthAdmin. It is null for records that no admin authorized.
		authedClientVO.setAdminName(authRecordDO.getAuthAdmin());
		return authedClientVO;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMac() {
		return mac;
	}

	public Boolean getWireless() {
		return wireless;
	}

	public String getSsid() {
		return ssid;
	}

	public String getNetworkName() {
		return networkName;
	}

	public Integer getAuthType() {
		return authType;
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

	public Long getStart() {
		return start;
	}

	public Long getEnd() {
		return end;
	}

	public Boolean getValid() {
		return valid;
	}

	public String getLocalUserName() {
		return localUserName;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public String getRadiusUsername() {
		return radiusUsername;
	}

	public String getAdminName() {
		return adminName;
	}

	public String getIp() {
		return ip;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setWireless(Boolean wireless) {
		this.wireless = wireless;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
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

	public void setStart(Long start) {
		this.start = start;
	}

	public void setEnd(Long end) {
		this.end = end;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}

	public void setLocalUserName(String localUserName) {
		this.localUserName = localUserName;
	}

	public void setVoucherCode(String voucherCode) {
		this.voucherCode = voucherCode;
	}

	public void setRadiusUsername(String radiusUsername) {
		this.radiusUsername = radiusUsername;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	@Override
	public String toString() {
		return "AuthedClientVO(id=" + this.getId() + ", name=" + this.getName() + ", mac=" + this.getMac() + ", wireless=" + this.getWireless() + ", ssid=" + this.getSsid() + ", networkName=" + this.getNetworkName() + ", authType=" + this.getAuthType() + ", download=" + this.getDownload() + ", upload=" + this.getUpload() + ", duration=" + this.getDuration() + ", start=" + this.getStart() + ", end=" + this.getEnd() + ", valid=" + this.getValid() + ", localUserName=" + this.getLocalUserName() + ", voucherCode=" + this.getVoucherCode() + ", radiusUsername=" + this.getRadiusUsername() + ", adminName=" + this.getAdminName() + ", ip=" + this.getIp() + ")";
	}
}
