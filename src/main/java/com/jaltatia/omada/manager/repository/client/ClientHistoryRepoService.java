package com.jaltatia.omada.manager.repository.client;

import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;

import java.util.List;

/**
 * Client history is stored per site and MAC. deleteAll clears it for every site.
 */
public interface ClientHistoryRepoService {

    void save(ClientHistoryDO clientHistoryDO);

    void saveAll(Iterable<ClientHistoryDO> clientHistoryDOS);

    void deleteAll();

    List<ClientHistoryDO> findAll();

    void deleteBySite(String site);

    void deleteBySiteAndMac(String site, String mac);

    ClientHistoryDO findBySiteAndMac(String site, String mac);

}
