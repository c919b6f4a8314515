/*
 * Declares filtered and paged queries for users, implemented by UserRepositoryCustomImpl through
 * FilterRepository.
 */
package com.jaltatia.omada.domain.repository.omada.user;

import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;

import java.util.List;

public interface UserRepositoryCustom {

    /**
     * Takes one QuerySort where the hotspot operator version takes a list.
     */
    List<UserDO> getByFilters(QueryPage page, QuerySort sort, List<QueryFilter> queryFilters, List<QueryFilter> extraFilters);

    Grid<UserDO> getGrid(Grid<UserDO> grid);

}
