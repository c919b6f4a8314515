/*
 * Maps one IPv4 connection settings record to MongoDB through Spring Data, with @Field giving
 * several stored keys in snake case. Only userName and password go through AesUtil. Their setters
 * encrypt, their getters decrypt, and the fields themselves hold the encrypted text that the
 * field-based mapping persists. Every other field is a plain value with pass-through accessors.
 * The nested Ipv4Connection2DO is kept as an embedded object, and toString reads everything
 * through the getters.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import org.springframework.data.mongodb.core.mapping.Field;

public class Ipv4PptpDO {
    private String ipaddr;
    /**
     * Holds the encoded form. Set it only through setUserName so the value is encoded exactly
     * once.
     */
    @Field("user_name")
    private String userName;
    /**
     * Encoded like userName. Assigning the raw value directly would skip encoding, and the getter
     * would then decode plain text.
     */
    private String password;
    @Field("ip_from_isp")
    private String ipFromIsp;
    private String gateway;
    @Field("link_type")
    private String linkType;
    /**
     * This is an Integer, like mtu, so a missing value reads back as null rather than 0.
     */
    @Field("redial_interval")
    private Integer redialInterval;
    @Field("start_time")
    private String startTime;
    @Field("end_time")
    private String endTime;
    private String service;
    private String netmask;
    private Integer mtu;
    private String dns1;
    private String dns2;
    /**
     * This object is stored as a nested document under ipv4_connection2. The setter keeps the
     * given reference, so later changes to that object show up here too.
     */
    @Field("ipv4_connection2")
    private Ipv4Connection2DO ipv4Connection2;

    public String getUserName() {
        // Decodes on every read. Feeding the result back into setUserName re-encodes it, so
        // round-trips keep the stored form consistent.
        return AesUtil.decryptString(userName);
    }

    public void setUserName(String userName) {
        // Encodes before storing, so passing an already encoded value would encode it twice.
        this.userName = AesUtil.encryptString(userName);
    }

    /**
     * The password is decrypted on every call, as in getUserName, so the plain value is never kept
     * in this object.
     */
    public String getPassword() {
        return AesUtil.decryptString(password);
    }

    public void setPassword(String password) {
        this.password = AesUtil.encryptString(password);
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public String getIpFromIsp() {
        return ipFromIsp;
    }

    public String getGateway() {
        return gateway;
    }

    public String getLinkType() {
        return linkType;
    }

    public Integer getRedialInterval() {
        return redialInterval;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getService() {
        return service;
    }

    public String getNetmask() {
        return netmask;
    }

    public Integer getMtu() {
        return mtu;
    }

    public String getDns1() {
        return dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public Ipv4Connection2DO getIpv4Connection2() {
        return ipv4Connection2;
    }

    /**
     * The setters from here on store the value as given, with no format or range checks, and they
     * accept null.
     */
    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public void setIpFromIsp(String ipFromIsp) {
        this.ipFromIsp = ipFromIsp;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setRedialInterval(Integer redialInterval) {
        this.redialInterval = redialInterval;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setMtu(Integer mtu) {
        this.mtu = mtu;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public void setIpv4Connection2(Ipv4Connection2DO ipv4Connection2) {
        this.ipv4Connection2 = ipv4Connection2;
    }

	/**
	 * Null fields print as null through string concatenation, and ipv4Connection2 prints through
	 * its own toString.
	 */
	@Override
	public String toString() {
		// Built from the getters; userName and password are shown masked.
		return "Ipv4PptpDO(ipaddr=" + this.getIpaddr() + ", userName=" + "******" + ", password="
				+ "******" + ", ipFromIsp=" + this.getIpFromIsp() + ", gateway=" + this.getGateway()
				+ ", linkType=" + this.getLinkType() + ", redialInterval=" + this.getRedialInterval() + ", startTime="
				+ this.getStartTime() + ", endTime=" + this.getEndTime() + ", service=" + this.getService()
				+ ", netmask=" + this.getNetmask() + ", mtu=" + this.getMtu() + ", dns1=" + this.getDns1() + ", dns2="
				+ this.getDns2() + ", ipv4Connection2=" + this.getIpv4Connection2() + ")";
	}
    
}
