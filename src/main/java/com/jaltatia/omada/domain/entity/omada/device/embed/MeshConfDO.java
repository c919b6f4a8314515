/*
 * Records a device's place in a mesh: one parent AP MAC and a set of child AP MACs.
 */
package com.jaltatia.omada.domain.entity.omada.device.embed;

import java.util.HashSet;
import java.util.Set;

public class MeshConfDO {

    private Set<String> childApMacs;

    private String parentApMac = null;

    /**
     * Starts with an empty set so getChildApMacs is non-null until setChildApMacs replaces it.
     */
    public MeshConfDO() {
        this.childApMacs = new HashSet<>();
    }

    /**
     * Returns the live set, so changes made by callers alter this object.
     */
    public Set<String> getChildApMacs() {
        return childApMacs;
    }

    public String getParentApMac() {
        return parentApMac;
    }

    public void setChildApMacs(Set<String> childApMacs) {
        this.childApMacs = childApMacs;
    }

    public void setParentApMac(String parentApMac) {
        this.parentApMac = parentApMac;
    }

    @Override
    public String toString() {
        return "MeshConfDO(" +
                "childApMacs=" + getChildApMacs() +
                ", parentApMac=" + getParentApMac() +
                ")";
    }
}
