/*
 * Holds one radio's load balance setting: an on/off flag, a maximum number of associated clients,
 * and the radioId the setting applies to. The sample sends a list of these objects, one for each
 * radioId from 0 to 2, all with the same values. Null fields are omitted, and keys are written as
 * enable, maxAssocClient, radioId.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

/**
 *
 load balance setting

 "loadBalance":[{"enable":false,"maxAssocClient":50,"radioId":0},
 {"enable":false,"maxAssocClient":50,"radioId":1},
 {"enable":false,"maxAssocClient":50,"radioId":2}],
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "enable",
        "maxAssocClient",
        "radioId" })
public class LoadBalanceConfig extends CommonCloneable {

    @JsonProperty("enable")
    private Boolean enable;

    // No range is enforced here; the value is sent exactly as set, such as 50 in the sample.
    @JsonProperty("maxAssocClient")
    private Integer maxAssocClient;

    @JsonProperty("radioId")
    private Integer radioId;

    public Boolean getEnable() {
        return this.enable;
    }

    public Integer getMaxAssocClient() {
        return this.maxAssocClient;
    }

    public Integer getRadioId() {
        return this.radioId;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setMaxAssocClient(Integer maxAssocClient) {
        this.maxAssocClient = maxAssocClient;
    }

    public void setRadioId(Integer radioId) {
        this.radioId = radioId;
    }

    public String toString() {
        return "LoadBalanceConfig(enable=" + this.getEnable() + ", maxAssocClient=" + this.getMaxAssocClient() + ", radioId=" + this.getRadioId() + ")";
    }

}
