/*
 * Declares the ClientDO queries that are not derived from method names: lookups by filter lists,
 * paging, time ranges and MAC sets, plus retention counting, listing and deletion.
 */
package com.jaltatia.omada.domain.repository.omada.client;

import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;

import java.util.List;
import java.util.Set;

public interface ClientRepositoryCustom {
    /**
     * The parameter types match what Grid provides through getQueryPage, getQuerySorts, getFilters
     * and getSearchFilters.
     */
    List<ClientDO> getByFilters(QueryPage queryPage, List<QuerySort> sorts, List<QueryFilter> filters, List<QueryFilter> searchFilters);

    /**
     * Takes the same filter lists as getByFilters but no page or sort, so it can give the total
     * across all pages.
     */
    long countByFilters(List<QueryFilter> filters, List<QueryFilter> searchFilters);

    /**
     * Takes a prepared Grid and returns a Grid of ClientDO.
     */
    Grid<ClientDO> getGrid(Grid<ClientDO> grid);

    List<ClientDO> getOldest(int limit);

    String getNameByMacAndSite(String mac, String site);

    Set<String> getMacsBySiteAndCreateTimeBetween(String site, long gtTime, long ltTime);

    List<ClientDO> getMacsBySiteAndLastSeenBetween(String site, long gtTime, long ltTime);

    List<ClientDO> getUncleanedClientsBySite(String site);

    Set<String> searchClientMacsByNameAndSite(String fixedPattern, String site);

    List<ClientDO> findBySiteAndBlockedOrRateLimitedOrUseFixedIp(String siteId);

    long countKnownClientBySiteAndLastSeenBetween(String site, long gtTime, long ltTime);

    List<ClientDO> findBySiteAndLastSeenBetweenWithPage(String companyId, long startTime, long endTime, QueryPage queryPage);

    /**
     * The count, paged list and delete for history retention share one startTime cutoff.
     */
    long countForHistoryRetention(long startTime);

    List<ClientDO> findForHistoryRetention(long startTime, QueryPage queryPage);

    void deleteForHistoryRetention(long startTime);

    void updateVidById(String id, Integer vid);

    List<ClientDO> getClientsBySiteAndMacs(String site, Set<String> macSet);

}
