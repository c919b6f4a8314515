/*
 * Holds a PPPoE WAN connection with the same fields and stored names as Ipv4L2tpDO: credentials,
 * addressing, link type, redial interval, a start/end time window, DNS entries and an embedded
 * second connection. The user name and password go through AesUtil, encrypted in the setters and
 * decrypted in the getters. As a result, the fields and whatever the mapper persists from them
 * hold only ciphertext. All other fields pass through unchanged.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import org.springframework.data.mongodb.core.mapping.Field;

public class Ipv4PppoeDO {
    private String ipaddr;

    /**
     * Holds the user name in encrypted form, so reading the field directly, instead of through
     * getUserName, yields ciphertext.
     */
    @Field(value = "user_name")
    private String userName;

    private String password;

    @Field(value = "ip_from_isp")
    private String ipFromIsp;

    private String gateway;

    /**
     * linkType, redialInterval and the time window are stored as given, with no check that they
     * agree with one another.
     */
    @Field(value = "link_type")
    private String linkType;

    @Field(value = "redial_interval")
    private Integer redialInterval;

    @Field(value = "start_time")
    private String startTime;

    @Field(value = "end_time")
    private String endTime;

    private String service;

    private String netmask;

    private Integer mtu;

    private String dns1;

    private String dns2;

    /**
     * Embedded as a subdocument named ipv4_connection2, and left null unless set.
     */
    @Field(value = "ipv4_connection2")
    private Ipv4Connection2DO ipv4Connection2;

    public String getUserName() {
        return AesUtil.decryptString(userName);
    }

    public void setUserName(String userName) {
        this.userName = AesUtil.encryptString(userName);
    }

    /**
     * Decrypts the stored ciphertext on each call, and nothing is cached, so repeated calls repeat
     * the work.
     */
    public String getPassword() {
        return AesUtil.decryptString(password);
    }

    /**
     * Must be given plain text, because it always encrypts, so passing in the result of a raw
     * field read would double-encrypt it.
     */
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

    /**
     * The boxed Integer is null when unset, so unboxing it needs a null check.
     */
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

    @Override
    public String toString() {
        // Credentials appear as ****, neither decrypted nor as ciphertext, while the nested
        // connection prints through its own toString.
        return "Ipv4PppoeDO(ipaddr=" + this.getIpaddr() + ", userName=****" + ", password=****" + ", ipFromIsp=" + this.getIpFromIsp() + ", gateway=" + this.getGateway() + ", linkType=" + this.getLinkType() + ", redialInterval=" + this.getRedialInterval() + ", startTime=" + this.getStartTime() + ", endTime=" + this.getEndTime() + ", service=" + this.getService() + ", netmask=" + this.getNetmask() + ", mtu=" + this.getMtu() + ", dns1=" + this.getDns1() + ", dns2=" + this.getDns2() + ", ipv4Connection2=" + this.getIpv4Connection2() + ")";
    }
}
