/*
 * Hand-written client history operations joined into ClientHistoryRepository. getGrid and count
 * take the same Grid, so a page and its total can come from one set of filters.
 */
package com.jaltatia.omada.domain.repository.data;

import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.util.List;

/**
 * Queries implemented by ClientHistoryRepositoryCustomImpl.
 */
public interface ClientHistoryRepositoryCustom {

    Grid<ClientHistoryDO> getGrid(Grid<ClientHistoryDO> grid);

    /**
     * The number of records matching the grid's filters and search filters.
     */
    long count(Grid<ClientHistoryDO> grid);

    void clearTop(int topN, String key);

    List<ClientHistoryDO> findBySiteAndLastSeenBetweenWithPage(String siteKey, long start, long end, QueryPage page);

    void recreateCollection();

    /**
     * connectSuccess and guest are boxed Booleans, so null is a possible argument, distinct from
     * false.
     */
    long countBySuccessFilter(String siteKey, Boolean connectSuccess);

    long countByConnectAndGuestFilter(String siteKey, Boolean connectSuccess, Boolean guest);
}
