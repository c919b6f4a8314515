/*
 * Declares filtered, sorted and paged queries for hotspot operators.
 * HotspotOperatorRepositoryCustomImpl supplies them through FilterRepository, and
 * HotspotOperatorRepository exposes them beside its derived queries.
 */
package com.jaltatia.omada.domain.repository.omada.user;

import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;

import java.util.List;

public interface HotspotOperatorRepositoryCustom {
    /**
     * Counts the operators matching the caller's filters together with a second, separately passed
     * filter list.
     */
    long countByFilters(List<QueryFilter> filters, List<QueryFilter> extraFilters);
    Grid<HotspotOperatorDO> getGrid(Grid<HotspotOperatorDO> grid);
    /**
     * Takes a list of sorts, while the user version takes a single QuerySort.
     */
    List<HotspotOperatorDO> getByFilters(QueryPage queryPage, List<QuerySort> querySorts, List<QueryFilter> queryFilters, List<QueryFilter> extraFilters);

}
