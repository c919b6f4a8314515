/*
 * Holds three Boolean QoS switches for an access point as an embedded block. It can be built empty
 * for the mapper or filled by the all-arguments constructor, and the accessors do no checks.
 */
package com.jaltatia.omada.domain.entity.omada.device.eap;

import org.springframework.data.mongodb.core.mapping.Field;

public class ApQosSettingDO {

    @Field("wmm_enable")
    private Boolean wmmEnable;

    @Field("no_acknowledgement")
    private Boolean noAcknowledgement;

    @Field("delivery_enable")
    private Boolean deliveryEnable;

    /**
     * Leaves all three flags null rather than false, so callers must treat null as unset.
     */
    public ApQosSettingDO() {
    }

    /**
     * Parameters follow field order: wmmEnable, noAcknowledgement, deliveryEnable. Null arguments
     * are kept as null.
     */
    public ApQosSettingDO(Boolean wmmEnable, Boolean noAcknowledgement, Boolean deliveryEnable) {
        this.wmmEnable = wmmEnable;
        this.noAcknowledgement = noAcknowledgement;
        this.deliveryEnable = deliveryEnable;
    }

    public Boolean getWmmEnable() {
        return this.wmmEnable;
    }

    public Boolean getNoAcknowledgement() {
        return this.noAcknowledgement;
    }

    public Boolean getDeliveryEnable() {
        return this.deliveryEnable;
    }

    public void setWmmEnable(Boolean wmmEnable) {
        this.wmmEnable = wmmEnable;
    }

    public void setNoAcknowledgement(Boolean noAcknowledgement) {
        this.noAcknowledgement = noAcknowledgement;
    }

    public void setDeliveryEnable(Boolean deliveryEnable) {
        this.deliveryEnable = deliveryEnable;
    }

    public String toString() {
        return "ApQosSettingDO(wmmEnable=" + this.getWmmEnable() + ", noAcknowledgement=" + this.getNoAcknowledgement() + ", deliveryEnable=" + this.getDeliveryEnable() + ")";
    }
}
