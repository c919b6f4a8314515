/*
 * Holds an access point's management VLAN setting, an id and an enable flag, embedded in a parent
 * document. Both are wrappers and read back as null when absent.
 */
package com.jaltatia.omada.domain.entity.omada.device.eap;

import org.springframework.data.mongodb.core.mapping.Field;

public class ApMgmtVlanDO {

    @Field("vlan_id")
    private Integer vlanId;

    @Field("enable")
    private Boolean enable;

    public Integer getVlanId() {
        return this.vlanId;
    }

    public Boolean getEnable() {
        return this.enable;
    }

    public void setVlanId(Integer vlanId) {
        this.vlanId = vlanId;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public String toString() {
        return "ApMgmtVlanDO(vlanId=" + this.getVlanId() + ", enable=" + this.getEnable() + ")";
    }
}
