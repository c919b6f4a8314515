/*
 * Repository contract for stored client records, looked up by MAC alone or by MAC within a site,
 * with site-wide queries for blocked and rate-limited clients.
 */
package com.jaltatia.omada.manager.repository.client;

import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ClientRepoService {

    List<ClientDO> findBlockedBySite(String site);

    /**
     * Takes no site, unlike findByMacAndSite below.
     */
    ClientDO findByMac(String mac);

    ClientDO findByMacAndSite(String mac, String site);

    String findNameByMacAndSite(String mac, String site);

    List<ClientDO> findRateLimitedBySite(String site);

    /**
     * Returns only the number of rate-limited clients in the site, not the records.
     */
    long countRateLimitedBySite(String site);

    /**
     * 查询系统中所有被封禁的客户端
     *
     * @return
     */
    List<ClientDO> findAllBlocked();

    /**
     * Returns just the MACs of the site's blocked clients, as a set.
     */
    Set<String> findBlockedMacsBySite(String site);

    /**
     * 根据站点名称查询所有站点客户端的限速信息
     *
     * @param siteName 站点名称
     * @return ClientRateLimitSettingDO的字典，Map的key为客户端mac地址的字符串表示
     */
    Map<String, ClientRateLimitSettingDO> findRateLimitSettingsBySite(String siteName);

    void save(ClientDO clientDO);
}
