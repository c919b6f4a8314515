/*
 * Holds the setting for one LAN port, named for example "lan1", and whether PoE output is enabled
 * on that port. The sample sends these settings as a list with one object per port. Unset fields
 * are dropped from the JSON, and keys are written as lanPort, then poeOutEnable.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

/**
 *
 lan ports settings

 "lanPorts":[
 {"lanPort": "lan1",
 "poeOutEnable": false},
 {
 "lanPort": "lan2",
 "poeOutEnable": true
 }]
 },

 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "lanPort",
        "poeOutEnable" })
public class LanPortSettingConfig extends CommonCloneable {

    @JsonProperty("lanPort")
    private String lanPort;

    // This is a Boolean wrapper, so an unset value stays null and is omitted instead of being sent
    // as false.
    @JsonProperty("poeOutEnable")
    private Boolean poeOutEnable;

    public String getLanPort() {
        return this.lanPort;
    }

    public Boolean getPoeOutEnable() {
        return this.poeOutEnable;
    }

    public void setLanPort(String lanPort) {
        this.lanPort = lanPort;
    }

    public void setPoeOutEnable(Boolean poeOutEnable) {
        this.poeOutEnable = poeOutEnable;
    }

    public String toString() {
        return "LanPortSettingConfig(lanPort=" + this.getLanPort() + ", poeOutEnable=" + this.getPoeOutEnable() + ")";
    }

}
