/*
 * Hand-written neighbor AP operations joined into NeighborApRepository.
 */
package com.jaltatia.omada.domain.repository.data;

import com.jaltatia.omada.domain.entity.data.NeighborApDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;

import java.util.List;
import java.util.Map;

/**
 * Queries implemented by NeighborApRepositoryCustomImpl.
 */
public interface NeighborApRepositoryCustom {

    Grid<NeighborApDO> getGrid(Grid<NeighborApDO> grid);

    long clearTopByKey(String key, int branchSize);

    void updateNeighborAp(String bssid,Map<String,Object> map);

    int countBySiteBetweenStartFromEnd(String site, long start, long end);

    /**
     * Pages by a raw pageIndex and pageSize instead of a QueryPage. It takes the same site, start
     * and end arguments as countBySiteBetweenStartFromEnd, so the two can be paired for a paged
     * view.
     */
    List<NeighborApDO> listSiteNeighborByPage(String site, long start, long end, int pageIndex, int pageSize);
}
