package com.jaltatia.omada.device.monitor.mesh.impl;

import com.jaltatia.omada.device.monitor.mesh.bo.MeshRelationBO;

import java.util.Comparator;

class SortByHop implements Comparator {

    public int compare(Object object1, Object object2) {
        MeshRelationBO student1 = (MeshRelationBO) object1;
        MeshRelationBO student2 = (MeshRelationBO) object2;
        // descending by hop
        return student2.getHop().compareTo(student1.getHop());
    }
}
