/*
 * Mutable carrier for general device settings: two NTP servers, a reset flag, a network flag, a
 * fallback IP and netmask, and a static address block of IP, netmask, gateway and two DNS servers.
 * Lombok's @ToString builds toString from all fields, and each getter and setter reads or writes
 * exactly one field with no validation or conversion, so address strings are stored exactly as
 * given.
 */
package com.jaltatia.omada.service.hwc.dto;

import lombok.ToString;

@ToString
public class GeneralSettingDTO {
    /**
     * 主NTP服务器
     */
    private String ntpServerI;
    /**
     * 备用NTP服务器
     */
    private String ntpServerII;
    /**
     * Boxed Boolean, so getResetEnable returns null when the value was never set, and unboxing it
     * in a condition would throw NullPointerException.
     */
    private Boolean resetEnable;
    /**
     * Also a boxed Boolean, so callers must allow for null as well as true and false.
     */
    private Boolean network;
    /**
     * The fallback address pair is kept separately from ipaddr and netmask, and nothing in this
     * class relates the two.
     */
    private String fallbackIP;
    private String fallbackNetmask;
    private String ipaddr;
    /**
     * 亦即是Netmask
     */
    private String netmask;
    /**
     * 网关
     */
    private String gateway;
    /**
     * 主DNS服务器
     */
    private String primary;
    /**
     * 备用DNS服务器
     */
    private String secondary;

    public String getNtpServerI() {
        return ntpServerI;
    }

    public String getNtpServerII() {
        return ntpServerII;
    }

    public Boolean getResetEnable() {
        return resetEnable;
    }

    public Boolean getNetwork() {
        return network;
    }

    public String getFallbackIP() {
        return fallbackIP;
    }

    public String getFallbackNetmask() {
        return fallbackNetmask;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public String getPrimary() {
        return primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setNtpServerI(String ntpServerI) {
        this.ntpServerI = ntpServerI;
    }

    public void setNtpServerII(String ntpServerII) {
        this.ntpServerII = ntpServerII;
    }

    public void setResetEnable(Boolean resetEnable) {
        this.resetEnable = resetEnable;
    }

    public void setNetwork(Boolean network) {
        this.network = network;
    }

    public void setFallbackIP(String fallbackIP) {
        this.fallbackIP = fallbackIP;
    }

    public void setFallbackNetmask(String fallbackNetmask) {
        this.fallbackNetmask = fallbackNetmask;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }
}
