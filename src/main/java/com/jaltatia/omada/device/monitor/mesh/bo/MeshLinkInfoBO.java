/*
 * Holds one AP's child MACs and parent AP MAC; filterCandidateParents in MeshServiceImpl reads the
 * children from MeshLinkTopology. The set starts as an empty HashSet, and setChildMacs can replace
 * it with null.
 */
package com.jaltatia.omada.device.monitor.mesh.bo;

import java.util.HashSet;
import java.util.Set;

public class MeshLinkInfoBO {
    private Set<String> childMacs;
    private String parentApMac = null;

    public MeshLinkInfoBO() {
        this.childMacs = new HashSet();
    }

    public Set<String> getChildMacs() {
        return this.childMacs;
    }

    public String getParentApMac() {
        return this.parentApMac;
    }

    public void setChildMacs(Set<String> childMacs) {
        this.childMacs = childMacs;
    }

    public void setParentApMac(String parentApMac) {
        this.parentApMac = parentApMac;
    }

    @Override
    public String toString() {
        return "MeshLinkInfoBO(childMacs=" + this.getChildMacs() + ", parentApMac=" + this.getParentApMac() + ")";
    }
}
