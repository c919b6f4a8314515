/*
 * Holds an enable flag and a client limit as an embedded block. The empty constructor leaves both
 * null, and the two-argument one always sets both.
 */
package com.jaltatia.omada.domain.entity.omada.device.eap;

import org.springframework.data.mongodb.core.mapping.Field;

public class LoadBalanceDO {

    private Boolean enable;

    @Field("max_clients")
    private Integer maxClients;

    public LoadBalanceDO() {
    }

    /**
     * The primitive parameters are boxed on assignment, so this constructor never leaves a field
     * null. For example, (true, 0) stores TRUE and 0.
     */
    public LoadBalanceDO(boolean enable, int maxClients) {
        this.enable = enable;
        this.maxClients = maxClients;
    }

    public Boolean getEnable() {
        return this.enable;
    }

    public Integer getMaxClients() {
        return this.maxClients;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setMaxClients(Integer maxClients) {
        this.maxClients = maxClients;
    }

    public String toString() {
        return "LoadBalanceDO(enable=" + this.getEnable() + ", maxClients=" + this.getMaxClients() + ")";
    }
}
