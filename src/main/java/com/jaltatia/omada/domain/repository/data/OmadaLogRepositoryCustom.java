/*
 * Hand-written log queries joined into the log repository. Most of them pair an isRoot flag with a
 * site key. The list and count methods take the same QueryFilter, QuerySort and QueryPage types as
 * FilterRepository.
 */
package com.jaltatia.omada.domain.repository.data;

import com.jaltatia.omada.domain.entity.data.OmadaLogDO;
import com.jaltatia.omada.domain.entity.data.OmadaLogNumDTO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;

import java.util.Date;
import java.util.List;

/**
 * Queries implemented by OmadaLogRepositoryCustomImpl.
 */
public interface OmadaLogRepositoryCustom {

    /**
     * Same signature as FilterRepository.countByFilters, without the isRoot and site pair that
     * countOmadaLogs adds.
     */
    long countByFilters(List<QueryFilter> filters, List<QueryFilter> searchFilters);

    long countOmadaLogs(List<QueryFilter> filters, List<QueryFilter> searchFilters, boolean isRoot, String site);

    List<OmadaLogDO> getOmadaLogList(QueryPage queryPage, List<QuerySort> querySort, List<QueryFilter> filters, List<QueryFilter> searchFilters, boolean isRoot, String site);

    void clearTop(int clearSize, String autoClearEventLogField);

    /**
     * Takes a java.util.Date, whereas the other time arguments here are long values.
     */
    void clearByTime(Date dateTime);

    void archiveAllAlerts(String site, boolean isRoot, List<String> alertTypes);

    Grid<OmadaLogDO> getGrid(Grid<OmadaLogDO> grid, boolean isRoot, String site);

    List<OmadaLogDO> findByTimeBetweenWithPage(long startTime, long endTime, QueryPage page);

    /**
     * archived is a boxed Boolean, so null can be passed as well as true and false.
     */
    List<OmadaLogNumDTO> findLogsForCount(boolean isRoot, String site, long beginTime, long endTime, Boolean archived, String level, String module, String searchKey, List<String> filterKey);

    List<OmadaLogDO> findLogsIncludeTimeAndContentWithPage(boolean isRoot, String siteKey, QueryPage page);

    void deleteArchivedAlerts(String site, boolean isRoot, List<String> alertTypes);

    long deleteEvents(String site, boolean isRoot, List<String> eventTypes, List<String> alertTypes);
}
