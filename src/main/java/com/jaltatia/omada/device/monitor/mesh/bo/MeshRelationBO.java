package com.jaltatia.omada.device.monitor.mesh.bo;

import java.util.Set;

/**
 * Parent and hop of one AP in the mesh tree. In MeshServiceImpl, collectRelations fills mac, parentMac
 * and hop (the parent's hop plus 1). getAllRelations fills mac and hop, and fills parentMac only
 * when mesh config exists. No code here sets childApMacs or Status.
 */
public class MeshRelationBO {
    private String mac;
    private String parentMac;
    private Integer hop;
    private Set<String> childApMacs;
    private Integer Status;

    @Override
    public String toString() {
        return "MeshRelationBO(mac=" + this.getMac() + ", parentMac=" + this.getParentMac() + ", hop=" + this.getHop() + ", childApMacs=" + this.getChildApMacs() + ", Status=" + this.getStatus() + ")";
    }

    public String getMac() {
        return this.mac;
    }

    public String getParentMac() {
        return this.parentMac;
    }

    public Integer getHop() {
        return this.hop;
    }

    public Set<String> getChildApMacs() {
        return this.childApMacs;
    }

    public Integer getStatus() {
        return this.Status;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setParentMac(String parentMac) {
        this.parentMac = parentMac;
    }

    public void setHop(Integer hop) {
        this.hop = hop;
    }

    public void setChildApMacs(Set<String> childApMacs) {
        this.childApMacs = childApMacs;
    }

    public void setStatus(Integer Status) {
        this.Status = Status;
    }
}
