/*
 * Holds an L2TP WAN connection: credentials, addressing, redial and time-window fields, DNS
 * entries and an embedded Ipv4Connection2DO. The user name and password are encrypted with AesUtil
 * when set and decrypted each time they are read. The fields therefore hold ciphertext, and so
 * does what Spring Data MongoDB's field-based mapping writes, while callers of the accessors see
 * only plain text. toString hides both credentials.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import org.springframework.data.mongodb.core.mapping.Field;

public class Ipv4L2tpDO {
    private String ipaddr;

    @Field(value = "user_name")
    private String userName;

    private String password;

    @Field(value = "ip_from_isp")
    private String ipFromIsp;

    private String gateway;

    @Field(value = "link_type")
    private String linkType;

    @Field(value = "redial_interval")
    private Integer redialInterval;

    /**
     * Start and end times are free-form strings, and no format or ordering between them is checked
     * here.
     */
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
     * Stored as a nested subdocument under ipv4_connection2, and null if it was never set.
     */
    @Field(value = "ipv4_connection2")
    private Ipv4Connection2DO ipv4Connection2;

    /**
     * Decrypts on every call with nothing cached, so any value placed in the field without going
     * through setUserName must already be in AesUtil's encrypted form.
     */
    public String getUserName() {
        return AesUtil.decryptString(userName);
    }

    /**
     * Expects plain text. A value that is already encrypted gets encrypted a second time, and
     * getUserName then returns the first ciphertext instead of the name.
     */
    public void setUserName(String userName) {
        this.userName = AesUtil.encryptString(userName);
    }

    public String getPassword() {
        return AesUtil.decryptString(password);
    }

    /**
     * The same rule as setUserName applies: pass plain text only.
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
        // Prints **** for the user name and password, so logging this object exposes neither the
        // plain nor the encrypted credential.
        return "Ipv4L2tpDO(ipaddr=" + this.getIpaddr() + ", userName=****, password=****, ipFromIsp=" + this.getIpFromIsp() + ", gateway=" + this.getGateway() + ", linkType=" + this.getLinkType() + ", redialInterval=" + this.getRedialInterval() + ", startTime=" + this.getStartTime() + ", endTime=" + this.getEndTime() + ", service=" + this.getService() + ", netmask=" + this.getNetmask() + ", mtu=" + this.getMtu() + ", dns1=" + this.getDns1() + ", dns2=" + this.getDns2() + ", ipv4Connection2=" + this.getIpv4Connection2() + ")";
    }
}
