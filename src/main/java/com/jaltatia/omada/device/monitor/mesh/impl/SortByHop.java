/*
 * Orders MeshRelationBO entries by hop, highest first, so deleteOverOffspring disconnects the
 * deepest relations before shallower ones.
 */
package com.jaltatia.omada.device.monitor.mesh.impl;

import com.jaltatia.omada.device.monitor.mesh.bo.MeshRelationBO;

import java.util.Comparator;

class SortByHop implements Comparator {

    public int compare(Object object1, Object object2) {
        MeshRelationBO relation1 = (MeshRelationBO) object1;
        MeshRelationBO relation2 = (MeshRelationBO) object2;
        // descending by hop
        return relation2.getHop().compareTo(relation1.getHop());
    }
}
