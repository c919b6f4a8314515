/*
 * Looks up client records by MAC and site, lists blocked and rate-limited clients, and saves
 * clients through ClientRepository. Blocked MACs and rate-limit settings per site are read from
 * ClientSettingCache instead of being queried. A null MAC or site gives null before any query
 * runs.
 */
package com.jaltatia.omada.manager.repository.client.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;
import com.jaltatia.omada.domain.repository.data.ClientHistoryRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientSettingCache;
import com.jaltatia.omada.manager.repository.client.ClientRepoService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ClientRepoServiceImpl implements ClientRepoService {

    private final static Logger LOGGER = LoggerFactory.getLogger(ClientRepoServiceImpl.class);

    @Autowired
    private ClientRepository clientRepository;

    @Autowired
    private ClientHistoryRepository clientHistoryRepository;

    @Override
    public List<ClientDO> findAllBlocked() {
        return clientRepository.findByBlock(true);
    }

    @Override
    public List<ClientDO> findBlockedBySite(String site) {
        return clientRepository.findBySiteAndBlock(site, true);
    }

    @Override
    public ClientDO findByMac(String mac) {
        if (mac == null) {
            return null;
        }
        // The MAC is the repository id; an unknown MAC gives null instead of an empty Optional.
        return clientRepository.findById(mac).orElse(null);
    }

    @Override
    public ClientDO findByMacAndSite(String mac, String site) {
        if (site == null || mac == null) {
            LOGGER.warn("Failed to get client as mac {} or site {} is null", mac, site);
            return null;
        }
        return clientRepository.findByMacAndSite(mac, site);
    }

    @Override
    public String findNameByMacAndSite(String mac, String site) {
        if (site == null || mac == null) {
            LOGGER.warn("Failed to get client name as mac {} or site {} is null", mac, site);
            return null;
        }
        String mayBeName = clientRepository.getNameByMacAndSite(mac, site);
        // A null or empty stored name falls back to the MAC, so non-null arguments always give a
        // non-null result.
        if (!StringUtil.isEmpty(mayBeName)) {
            return mayBeName;
        }

        LOGGER.debug("Client {} name is null, use mac instead", mac);
        return mac;
    }

    @Override
    public long countRateLimitedBySite(String site) {
        return clientRepository.countBySiteAndRateLimit_EnableIsTrue(site);
    }

    @Override
    public List<ClientDO> findRateLimitedBySite(String site) {
        // The query matches only the enable flag, so it can return clients whose up and down
        // limits are both off. The filter below drops those, and clients with no rateLimit. A null
        // flag counts as off, so a client with down true and up null is kept.
        List<ClientDO> clients = clientRepository.findBySiteAndRateLimit_EnableIsTrue(site);
        if (clients == null) {
            // Swapped for an empty list so removeIf and callers never see null.
            clients = new ArrayList<>();
        }
        // RateLimit Enabled but all options were disabled
        clients.removeIf(client -> client.getRateLimit() == null ||
                (!Boolean.TRUE.equals(client.getRateLimit().getDownEnable()) &&
                        !Boolean.TRUE.equals(client.getRateLimit().getUpEnable())));
        return clients;
    }

    @Override
    public Set<String> findBlockedMacsBySite(String site) {
        // Answers come from the cache, so they reflect its current state, not a fresh repository
        // query.
        return ClientSettingCache.getBlockedClients(site);
    }

    @Override
    public Map<String, ClientRateLimitSettingDO> findRateLimitSettingsBySite(String site) {
        return ClientSettingCache.getRateLimitedClients(site);
    }

    @Override
    public void save(ClientDO client) {
        clientRepository.save(client);
    }
}
