/*
 * Pairs a port id with a default MAC string, kept under port_id and def_mac in stored documents.
 * It has only the implicit no-argument constructor, so values arrive through setters or the
 * mapper.
 */
package com.jaltatia.omada.domain.entity.omada.device.osg;

import org.springframework.data.mongodb.core.mapping.Field;

public class WanDefaultMacDO {
    /**
     * Integer, so an absent port_id reads as null rather than 0.
     */
    @Field("port_id")
    private Integer portId;
    @Field("def_mac")
    private String defMac;

    public Integer getPortId() {
        return portId;
    }

    public String getDefMac() {
        return defMac;
    }

    public void setPortId(Integer portId) {
        this.portId = portId;
    }

    public void setDefMac(String defMac) {
        this.defMac = defMac;
    }

    @Override
    public String toString() {
        return "WanDefaultMacDO(portId=" + this.getPortId() + ", defMac=" + this.getDefMac() + ")";
    }
}
