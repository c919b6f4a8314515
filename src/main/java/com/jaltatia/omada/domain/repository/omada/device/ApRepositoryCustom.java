/*
 * Declares AP queries that Spring Data cannot derive from method names, so ApRepository needs a
 * separate implementation of them. They cover filtered, paged and sorted listing and counting,
 * running a MongoDB Query, and looking up names, IPs, sites and MAC sets by site, WLAN or network.
 */
package com.jaltatia.omada.domain.repository.omada.device;

import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;

import java.util.List;
import java.util.Set;

import org.springframework.data.mongodb.core.query.Query;

public interface ApRepositoryCustom {
    List<ApDO> getByFilters(QueryPage page, List<QuerySort> sorts, List<QueryFilter> filters, List<QueryFilter> aggFilters);

    /**
     * Runs a MongoDB Query built by the caller against the AP data.
     */
    List<ApDO> getByQuery(Query query);

    String getSiteByApMac(String apMac);

    long countByFilters(List<QueryFilter> queryFilters, List<QueryFilter> postFilters);

    String getApNameByMac(String mac);

    String getApIp(String mac);

    Set<String> listMacsBySite(String site);

    Set<String> listMacs();

    /**
     * Takes a set of WLAN ids, where listMacsBySiteAndWlanId takes a single id.
     */
    Set<String> listMacsBySiteInWlanIds(String site, Set<String> wlanIds);

    Set<String> listMacsBySiteAndWlanId(String site, String wlanId);

    List<String> getChannelLimitAps(String site);

    List<String> listMacsByMvlanNetwork(LanNetworkDO mvlanNetwork);
}
