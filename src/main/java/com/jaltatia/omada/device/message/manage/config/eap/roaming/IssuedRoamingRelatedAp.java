/*
 * Describes one related AP entry with bssid, mac, channel and hop values, written to JSON in that
 * order without null fields. The key names come from the getter and setter names, since no field
 * carries @JsonProperty.
 */
package com.jaltatia.omada.device.message.manage.config.eap.roaming;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "bssid",
        "mac",
        "channel",
        "hop"
})
public class IssuedRoamingRelatedAp extends CommonCloneable {

    // All four fields are Strings or Integers, which cannot be changed after creation. That is why
    // this class has no clone override and relies on CommonCloneable.
    private String bssid;
    private String mac;
    private Integer channel;
    private Integer hop;

    public String getBssid() {
        return this.bssid;
    }

    public String getMac() {
        return this.mac;
    }

    public Integer getChannel() {
        return this.channel;
    }

    public Integer getHop() {
        return this.hop;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setHop(Integer hop) {
        this.hop = hop;
    }

    // Reads each value through its getter, so a null field prints as null.
    public String toString() {
        return "IssuedRoamingRelatedAp(bssid=" + this.getBssid() + ", mac=" + this.getMac() + ", channel=" + this.getChannel() + ", hop=" + this.getHop() + ")";
    }

}
