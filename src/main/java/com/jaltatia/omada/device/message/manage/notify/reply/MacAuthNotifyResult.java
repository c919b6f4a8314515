/*
 * Jackson bean holding the mac, ssid and vid keys of a reply, on top of whatever
 * AbstractNotifyResult declares.
 */
package com.jaltatia.omada.device.message.manage.notify.reply;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MacAuthNotifyResult extends AbstractNotifyResult {

    @JsonProperty("mac")
    private String mac;

    @JsonProperty("ssid")
    private String ssid;

    /**
     * Boxed, so a reply without a vid key leaves this null instead of zero.
     */
    @JsonProperty("vid")
    private Integer vid;

    public String getMac() {
        return mac;
    }

    public String getSsid() {
        return ssid;
    }

    public Integer getVid() {
        return vid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }
}
