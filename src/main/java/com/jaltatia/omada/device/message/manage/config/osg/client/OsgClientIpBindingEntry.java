/*
 * One client IP binding entry, with mac, status, ip and vid fields bound to JSON properties of the
 * same names. clone is inherited from CommonCloneable and is not overridden. Because String and
 * Integer values are immutable, a field-by-field copy leaves no mutable state shared between
 * copies.
 */
package com.jaltatia.omada.device.message.manage.config.osg.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

public class OsgClientIpBindingEntry extends CommonCloneable {

    @JsonProperty("mac")
    private String mac;

    @JsonProperty("status")
    private Integer status;

    @JsonProperty("ip")
    private String ip;

    @JsonProperty("vid")
    private Integer vid;

    public String getMac() {
        return this.mac;
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getIp() {
        return this.ip;
    }

    public Integer getVid() {
        return this.vid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }
}
