package com.jaltatia.omada.manager.repository.client;

import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;

import java.util.List;

/**
 * Client history is stored per site and MAC. trimClientHistory keeps the whole store under its
 * limit.
 */
public interface ClientHistoryRepoService {

    void save(ClientHistoryDO clientHistoryDO);

    void saveAll(Iterable<ClientHistoryDO> clientHistoryDOS);

    void trimClientHistory();

    List<ClientHistoryDO> findAll();

    void deleteBySite(String site);

    void deleteBySiteAndMac(String site, String mac);

    ClientHistoryDO findByMacAndSite(String mac, String site);

}
