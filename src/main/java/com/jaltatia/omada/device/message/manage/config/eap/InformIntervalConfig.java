/*
 * Carries the inform interval settings as JSON: a roaming interval and a probe-client value, each
 * optional. Null values are left out when the object is serialized.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

/**
 *
 inform interval setting

 "informInterval":{
 "roaming":3,
 "roaming.probeClients":30
 },

 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InformIntervalConfig extends CommonCloneable {

    @JsonProperty("roaming")
    private Integer roamingInterval;

    /**
     * Jackson treats the dotted name as one literal key, "roaming.probeClients", which sits next
     * to "roaming" in the same object rather than in a nested object.
     */
    @JsonProperty("roaming.probeClients")
    private Integer probeClients;


    public Integer getRoamingInterval() {
        return this.roamingInterval;
    }

    public Integer getProbeClients() {
        return this.probeClients;
    }

    public void setRoamingInterval(Integer roamingInterval) {
        this.roamingInterval = roamingInterval;
    }

    public void setProbeClients(Integer probeClients) {
        this.probeClients = probeClients;
    }

    public String toString() {
        return "InformIntervalConfig(roamingInterval=" + this.getRoamingInterval() + ", probeClients=" + this.getProbeClients() + ")";
    }

}
