/*
 * Models a device's LAN addressing as JSON: a connection type, IP address, mask, gateway, an
 * optional fallback address set and two DNS servers. All of these are strings except the type and
 * the fallback switch. Jackson writes the keys in the listed order and omits any null field, so
 * only the fields that were set are sent. The class has plain getters and setters and does not
 * validate the address strings.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

/**
 *
 lan settings

 {
 "connType":2,
 "ipAddr":"192.168.10.179",
 "netMask":"255.255.0.0",
 "gateway":"192.168.10.175",
 "useFallBack":false,
 "fallBackIp":"","fallBackMask":"","fallbackGateway":"",
 "preferredDNS":"192.168.10.175","alternateDNS":""},

 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "connType",
        "ipAddr",
        "netMask",
        "gateway",
        "useFallBack",
        "fallBackIp",
        "fallBackMask",
        "fallbackGateway",
        "preferredDNS",
        "alternateDNS" })
public class LanSetting extends CommonCloneable {

    // This value is stored and sent exactly as received; nothing here maps its values.
    @JsonProperty("connType")
    private Integer connType;

    @JsonProperty("ipAddr")
    private String ipAddr;

    @JsonProperty("netMask")
    private String netMask;

    @JsonProperty("gateway")
    private String gateway;

    // This is a Boolean wrapper, so an unset value stays null and is omitted, which is different
    // from an explicit false as in the sample.
    @JsonProperty("useFallBack")
    private Boolean useFallBack;

    // The sample sends empty strings for the fallback fields; an empty string is still serialized,
    // because NON_NULL drops only null.
    @JsonProperty("fallBackIp")
    private String fallBackIp;

    @JsonProperty("fallBackMask")
    private String fallBackMask;

    // The key is "fallbackGateway" with a lowercase b, unlike "fallBackIp" and "fallBackMask".
    // JSON names come from these annotations, so changing the spelling changes the keys that are
    // sent and accepted.
    @JsonProperty("fallbackGateway")
    private String fallbackGateway;

    @JsonProperty("preferredDNS")
    private String preferredDNS;

    // As with the fallback fields, an empty string here is sent as "" and is not omitted.
    @JsonProperty("alternateDNS")
    private String alternateDNS;

    public Integer getConnType() {
        return this.connType;
    }

    public String getIpAddr() {
        return this.ipAddr;
    }

    public String getNetMask() {
        return this.netMask;
    }

    public String getGateway() {
        return this.gateway;
    }

    public Boolean getUseFallBack() {
        return this.useFallBack;
    }

    public String getFallBackIp() {
        return this.fallBackIp;
    }

    public String getFallBackMask() {
        return this.fallBackMask;
    }

    public String getFallbackGateway() {
        return this.fallbackGateway;
    }

    public String getPreferredDNS() {
        return this.preferredDNS;
    }

    public String getAlternateDNS() {
        return this.alternateDNS;
    }

    public void setConnType(Integer connType) {
        this.connType = connType;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public void setNetMask(String netMask) {
        this.netMask = netMask;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setUseFallBack(Boolean useFallBack) {
        this.useFallBack = useFallBack;
    }

    public void setFallBackIp(String fallBackIp) {
        this.fallBackIp = fallBackIp;
    }

    public void setFallBackMask(String fallBackMask) {
        this.fallBackMask = fallBackMask;
    }

    public void setFallbackGateway(String fallbackGateway) {
        this.fallbackGateway = fallbackGateway;
    }

    public void setPreferredDNS(String preferredDNS) {
        this.preferredDNS = preferredDNS;
    }

    public void setAlternateDNS(String alternateDNS) {
        this.alternateDNS = alternateDNS;
    }

    public String toString() {
        // Prints all ten fields in declaration order, with unset fields shown as "null".
        return "LanSetting(connType=" + this.getConnType() + ", ipAddr=" + this.getIpAddr() + ", netMask=" + this.getNetMask() + ", gateway=" + this.getGateway() + ", useFallBack=" + this.getUseFallBack() + ", fallBackIp=" + this.getFallBackIp() + ", fallBackMask=" + this.getFallBackMask() + ", fallbackGateway=" + this.getFallbackGateway() + ", preferredDNS=" + this.getPreferredDNS() + ", alternateDNS=" + this.getAlternateDNS() + ")";
    }

}
