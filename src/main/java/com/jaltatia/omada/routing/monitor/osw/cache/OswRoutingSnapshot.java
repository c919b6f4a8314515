/*
 * Wraps one switch's route list as an immutable copy, storing null or empty input as an empty
 * list.
 */
package com.jaltatia.omada.routing.monitor.osw.cache;

import com.google.common.collect.ImmutableList;
import com.jaltatia.omada.routing.monitor.osw.dto.OswRoutingDTO;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 缓存快照, 在添加时即排序
 */
public class OswRoutingSnapshot {

    List<OswRoutingDTO> routes;

    public OswRoutingSnapshot(List<OswRoutingDTO> routes) {
        if (CollectionUtils.isEmpty(routes)) {
            this.routes = Collections.emptyList();
            return;
        }
        this.routes = ImmutableList.copyOf(routes);
    }

    public List<OswRoutingDTO> getRoutes() {
        // Returns the stored list itself; it is immutable, so callers cannot change the cached
        // routes through it.
        return routes;
    }
}
