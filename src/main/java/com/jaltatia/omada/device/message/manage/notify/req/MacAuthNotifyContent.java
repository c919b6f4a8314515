/*
 * Request-side Jackson bean holding the same mac, ssid and vid keys as MacAuthNotifyResult, on top
 * of whatever AbstractNotifyContent declares.
 */
package com.jaltatia.omada.device.message.manage.notify.req;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MacAuthNotifyContent extends AbstractNotifyContent {

    @JsonProperty("mac")
    private String mac;

    @JsonProperty("ssid")
    private String ssid;

    /**
     * Boxed, so a request without a vid key leaves this null instead of zero.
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
