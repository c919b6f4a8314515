/*
 * Contract for clearing logs, evicting cached settings and counting logs, either for one site id,
 * for records before a date, or for everything.
 */
package com.jaltatia.omada.service.log;

import com.jaltatia.omada.common.error.OperationResponse;

import java.util.Date;

public interface OmadaLogService {

    void clearSite(String siteId);

    OperationResponse clearBefore(Date date);

    void evictSiteCache(String siteId);

    void clearAll();

    long count();

    long countBySite(String siteId);

    long countAll();
}
