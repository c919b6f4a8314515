/*
 * Holds one immutable copy of a site's gateway routes and hands out mutable copies of it.
 */
package com.jaltatia.omada.routing.monitor.osg.cache;

import com.google.common.collect.ImmutableList;
import com.jaltatia.omada.routing.monitor.osg.dto.OsgRoutingDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.util.CollectionUtils;

public class OsgRoutingSnapshot {

    private List<OsgRoutingDTO> routingList;

    public OsgRoutingSnapshot(List<OsgRoutingDTO> routingList) {
        // Null becomes an empty list, so copyOf never receives null.
        if (CollectionUtils.isEmpty(routingList)) {
            routingList = Collections.emptyList();
        }
        this.routingList = ImmutableList.copyOf(routingList);
    }

    public List<OsgRoutingDTO> getRoutingList() {
        // Returns a new ArrayList on each call, so callers may sort or edit the result without
        // changing the cached routes.
        return new ArrayList<>(this.routingList);
    }
}
