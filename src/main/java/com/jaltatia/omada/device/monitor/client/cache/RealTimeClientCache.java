/*
 * Keeps a static in-memory index of live client records, keyed first by site id and then by client
 * MAC, and answers lookups, counts and paged grid queries over it. Almost every per-site method
 * goes through getSiteClients, which creates an empty queryable map the first time a site is
 * named, so even a read can register a site. Queries filter on named RealTimeClient properties
 * such as disconnected, apMac or connectDevType, and "online" throughout means disconnected equals
 * false. Name lookups fall back to the client repository only when the site exists but the MAC is
 * not cached.
 */
package com.jaltatia.omada.device.monitor.client.cache;

import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.cache.query.Query;
import com.jaltatia.omada.common.cache.query.Queryable;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientSettingCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public abstract class RealTimeClientCache {

    // site-based clients. <siteId,Client>
    private static Map<String, Queryable<String, RealTimeClient>> clientsBySite =
            CacheFactory.createMap(4);

    /**
     * Drops the site's whole map; any later call that reaches getSiteClients with this id
     * recreates an empty one.
     */
    public static void removeSite(String siteId) {
        clientsBySite.remove(siteId);
    }

    /**
     * Empties the site's clients but keeps, or creates, its entry, so getClientName afterwards
     * still treats the site as known and falls back to the repository.
     */
    public static void clearSite(String siteId) {
        getSiteClients(siteId).clear();
    }

    public static RealTimeClient getClient(String siteId, String clientMac) {
        return getSiteClients(siteId).get(clientMac);
    }

    public static void putClient(String siteId, String clientMac, RealTimeClient client) {
        getSiteClients(siteId).put(clientMac, client);
    }

    public static void removeClient(String siteId, String clientMac) {
        getSiteClients(siteId).remove(clientMac);
    }

    /**
     * A cached client whose disconnected flag is null or FALSE counts as online; only an explicit
     * TRUE or an absent entry gives false.
     */
    public static boolean isOnline(String siteId, String clientMac) {
        RealTimeClient c = getSiteClients(siteId).get(clientMac);
        return c != null && !Boolean.TRUE.equals(c.getDisconnected());
    }

    public static Queryable<String, RealTimeClient> getSiteClients(String siteId) {
        // Creates and stores a 16-slot queryable map for an unknown site, so the result is never
        // null and callers can write to it directly.
        return clientsBySite.computeIfAbsent(siteId, s -> CacheFactory.createQueryable(16));
    }

    // clients of the given device across all sites
    public static List<RealTimeClient> getClients(String deviceMac, DeviceTypeEnum deviceType) {
        // Gathers the device's online clients from every site in the map's iteration order;
        // getSiteClients only sees keys already present, so no site is added here.
        ArrayList<RealTimeClient> realClientList = new ArrayList<>();
        Set<Map.Entry<String, Queryable<String, RealTimeClient>>> siteEntrys =
                clientsBySite.entrySet();
        for (Map.Entry<String, Queryable<String, RealTimeClient>> siteEntry : siteEntrys) {
            realClientList
                    .addAll(getClientsByDevice(siteEntry.getKey(), deviceMac, deviceType));
        }
        return realClientList;
    }

    /**
     * Chooses the property holding the uplink MAC from the device type: AP uses apMac, SWITCH uses
     * switchMac, and every other type uses gatewayMac. A client must also have connectDevType
     * equal to the type's value and be online, so a matching MAC alone does not include it.
     */
    public static List<RealTimeClient> getClientsByDevice(String siteId, String deviceMac,
            DeviceTypeEnum deviceType) {
        Queryable<String, RealTimeClient> clients = getSiteClients(siteId);
        String connectDevice;
        if (deviceType == DeviceTypeEnum.AP) {
            connectDevice = "apMac";
        } else if (deviceType == DeviceTypeEnum.SWITCH) {
            connectDevice = "switchMac";
        } else {
            connectDevice = "gatewayMac";
        }

        Query<RealTimeClient> query = clients.createQuery(RealTimeClient.class);
        // gateway, switch and ap
        return query.filterEquals(connectDevice, deviceMac)
                .filterEquals("disconnected", false)
                .filterEquals("connectDevType", deviceType.getValue()).list();
    }

    /**
     * Maps every cached client in the site whose IP is in ipSet to its MAC, connected or not,
     * since no disconnected filter is applied; duplicate MACs collapse in the returned set and a
     * null ipSet is not accepted.
     */
    public static Set<String> getMacsByIp(String siteId, Set<String> ipSet) {
        Query<RealTimeClient> query =
                getSiteClients(siteId).createQuery(RealTimeClient.class);
        Set<String> macs = query.filter(client -> ipSet.contains(client.getIp())).list()
                .stream().map(RealTimeClient::getMac).collect(Collectors.toSet());
        return macs;
    }

    /**
     * Applies a grid's equality filters, search terms, sorts and paging to the site's online
     * clients, then writes the unpaged total and the page rows back into the grid; a null grid
     * does nothing.
     */
    public static void fillGrid(String siteId, Grid<RealTimeClient> grid) {
        if (grid == null) {
            return;
        }
        Queryable<String, RealTimeClient> clients =
                getSiteClients(siteId);

        Query<RealTimeClient> query =
                clients.createQuery(RealTimeClient.class);
        List<QueryFilter> filters = grid.getFilters();
        if (!CollectionUtils.isEmpty(filters)) {
            for (QueryFilter filter : filters) {
                // The site filter is skipped because siteId already selects the site's map.
                if (Objects.equals("site", filter.getFilterName())) {
                    continue;
                }
                // Only active=true can match cached clients, so it is skipped; any other active
                // value returns at once, leaving the grid's total and data as they were.
                if (Objects.equals("active", filter.getFilterName())) {
                    if (Boolean.TRUE.equals(filter.getFilterValue())) {
                        continue;
                    } else {
                        return;
                    }
                }
                // Filters of any type other than eq are ignored here.
                if (filter.getFilterType() == QueryFilter.FilterType.eq) {
                    query.filterEquals(filter.getFilterName(), filter.getFilterValue());
                }
            }
        }
        query.filterEquals("disconnected", false);
        // search filter
        List<QueryFilter> searchFilters = grid.getSearchFilters();
        if (!CollectionUtils.isEmpty(searchFilters)) {
            // Groups like-filters by field name, so two search terms on name become name -> [a, b]
            // and reach searchAny as one map.
            Map<String, List<String>> likeFilterMap = new HashMap<>();
            for (QueryFilter filter : searchFilters) {
                if (filter.getFilterType() == QueryFilter.FilterType.like) {
                    List<String> list = likeFilterMap.computeIfAbsent(filter.getFilterName(),
                            k -> new ArrayList<>());
                    list.add((String) filter.getFilterValue());
                    likeFilterMap.put(filter.getFilterName(), list);
                }
            }
            query.searchAny(likeFilterMap);
        }

        List<QuerySort> querySorts = grid.getQuerySorts();
        if (!CollectionUtils.isEmpty(querySorts)) {
            // Walks the sort list backwards, so for sorts [name, ip] sortBy is called for ip first
            // and for name last.
            for (int i = querySorts.size() - 1; i >= 0; i--) {
                QuerySort Query = querySorts.get(i);
                query.sortBy(Query.getSortKey(),
                        Query.getSortDirection() == SortDirection.ASC);
            }
        }

        // Counting before paging makes the total cover every matching row, not just the requested
        // page.
        grid.setTotalRows(query.count());
        QueryPage queryPage = grid.getQueryPage();
        if (queryPage != null) {
            query.page(queryPage.getSize(), queryPage.getPage());
        }
        grid.setData(query.list());
    }

    /**
     * Uses the same device-type mapping and filters as getClientsByDevice but returns only the
     * count.
     */
    public static long countClients(String siteId, String deviceMac,
            DeviceTypeEnum deviceType) {
        Queryable<String, RealTimeClient> clients = getSiteClients(siteId);

        String connectDevice;
        if (deviceType == DeviceTypeEnum.AP) {
            connectDevice = "apMac";
        } else if (deviceType == DeviceTypeEnum.SWITCH) {
            connectDevice = "switchMac";
        } else {
            connectDevice = "gatewayMac";
        }

        Query<RealTimeClient> query = clients.createQuery(RealTimeClient.class);
        return query.filterEquals(connectDevice, deviceMac)
                .filterEquals("disconnected", false)
                .filterEquals("connectDevType", deviceType.getValue()).count();
    }

    /**
     * Like countClients, but also drops clients whose MAC is in the site's blocked set from
     * ClientSettingCache; that list is copied into a HashSet so each contains check is a hash
     * lookup.
     */
    public static long countUnblockedClients(String siteId, String deviceMac,
            DeviceTypeEnum deviceType) {
        Queryable<String, RealTimeClient> clients = getSiteClients(siteId);
        String connectDevice;
        if (deviceType == DeviceTypeEnum.AP) {
            connectDevice = "apMac";
        } else if (deviceType == DeviceTypeEnum.SWITCH) {
            connectDevice = "switchMac";
        } else {
            connectDevice = "gatewayMac";
        }
        Set<String> blockedMacs = new HashSet<>(ClientSettingCache.getBlockedClients(siteId));

        Query<RealTimeClient> query = clients.createQuery(RealTimeClient.class);
        return query.filterEquals(connectDevice, deviceMac)
                .filterEquals("disconnected", false)
                .filterEquals("connectDevType", deviceType.getValue())
                .filter(client -> !blockedMacs.contains(client.getMac())).count();
    }

    /**
     * Returns a fresh query over all of the site's clients, with no online filter, creating the
     * site entry if needed.
     */
    public static Query<RealTimeClient> newQuery(String siteId) {
        Queryable<String, RealTimeClient> clients =
                getSiteClients(siteId);
        return clients.createQuery(RealTimeClient.class);
    }

    /**
     * Sums per-site online counts, reading entries straight from the map so no sites are created.
     */
    public static long countAllOnline() {
        long totalCnt = 0;
        for (Map.Entry<String, Queryable<String, RealTimeClient>> siteEntry : clientsBySite
                .entrySet()) {
            Queryable<String, RealTimeClient> clients = siteEntry.getValue();
            Query<RealTimeClient> query = clients.createQuery(RealTimeClient.class);
            totalCnt += query.filterEquals("disconnected", false)
                    .count();
        }
        return totalCnt;
    }

    /**
     * An empty siteId or a site not in the map returns null without touching the repository. A
     * cached client returns its own name, and an empty name gives null with no fallback; only a
     * MAC missing from the cache triggers the stored-record lookup through the Spring context.
     */
    public static String getClientName(String siteId, String clientMac) {
        if (StringUtil.isEmpty(siteId)) {
            return null;
        }

        Queryable<String, RealTimeClient> clients =
                clientsBySite.get(siteId);
        if (clients == null) {
            return null;
        }

        RealTimeClient client = clients.get(clientMac);
        if (client != null) {
            return StringUtil.isEmpty(client.getName()) ? null : client.getName();
        } else {
            // offline client
            ClientRepository clientRepository =
                    SpringContextHolder.getBean(ClientRepository.class);
            ClientDO clientDO = clientRepository.findByMacAndSite(clientMac, siteId);
            if (clientDO != null) {
                return StringUtil.isEmpty(clientDO.getName()) ? null
                        : clientDO.getName();
            } else {
                return null;
            }
        }
    }

    /**
     * Reads the site map directly, so unlike getSiteClients it never adds a site.
     */
    public static Iterator<Map.Entry<String, Queryable<String, RealTimeClient>>> iterateSites() {
        return clientsBySite.entrySet().iterator();
    }

    /**
     * Counts online clients whose wireless and guest flags both match exactly; for example
     * wireless=true, guest=false counts online wireless non-guest clients.
     */
    public static long countByWirelessAndGuest(String siteId,
            boolean wireless,
            boolean guest) {
        return getSiteClients(siteId)
                .createQuery(RealTimeClient.class)
                .filterEquals("wireless", wireless)
                .filterEquals("guest", guest)
                .filterEquals("disconnected", false)
                .count();
    }

    /**
     * Counts the site's online clients, creating the site entry if it is unknown.
     */
    public static long countOnline(String siteId) {
        return getSiteClients(siteId)
                .createQuery(RealTimeClient.class)
                .filterEquals("disconnected", false)
                .count();
    }

    public static void clearAll() {
        clientsBySite.clear();
    }

}
