/*
 * Tracks an AP's mesh links: at most one parent MAC and a set of child MACs.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.apemberd;

import java.util.HashSet;
import java.util.Set;

/**
 * ap mesh 配置信息
 */
public class MeshConfOverdue {
    private Set<String> childApMacs;
    private String parentApMac;


    public MeshConfOverdue() {
        parentApMac = null;
        childApMacs = new HashSet<String>();
    }


    /**
     * Returns the live set, so callers adding to it change this object.
     */
    public Set<String> getChildApMacs() {
        return childApMacs;
    }


    public String getParentApMac() {
        return parentApMac;
    }

}
