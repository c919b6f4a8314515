/*
 * Wraps one list of per-port link capability entries stored under the port_link_cap key. The field
 * is package-private and the getter returns the same list, so edits through either change this
 * object.
 */
package com.jaltatia.omada.domain.entity.omada.device.osw;

import java.util.List;

import org.springframework.data.mongodb.core.mapping.Field;

public class OswDevPortCapPO {

    @Field("port_link_cap")
    List<OswPortLinkCapPO> portLinkCap;

    public List<OswPortLinkCapPO> getPortLinkCap() {
        return portLinkCap;
    }

    public void setPortLinkCap(List<OswPortLinkCapPO> portLinkCap) {
        this.portLinkCap = portLinkCap;
    }

    @Override
    public String toString() {
        return "OswDevPortCapPO(portLinkCap=" + this.getPortLinkCap() + ")";
    }
}
