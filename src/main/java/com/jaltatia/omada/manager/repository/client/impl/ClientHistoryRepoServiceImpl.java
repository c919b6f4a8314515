package com.jaltatia.omada.manager.repository.client.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.CollectionUtil;
import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;
import com.jaltatia.omada.domain.repository.data.ClientHistoryRepository;
import com.jaltatia.omada.manager.repository.client.ClientHistoryRepoService;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ClientHistoryRepoServiceImpl implements ClientHistoryRepoService {

    private static final int MAX_QUEUE_SIZE = 1000;
    final static Logger LOGGER
            = LoggerFactory.getLogger(ClientHistoryRepoServiceImpl.class);

    @Autowired
    private ClientHistoryRepository clientHistoryRepository;

    /**
     * Shared by the consumer and the save task. It holds at most MAX_QUEUE_SIZE (1000) pending
     * records, and offer fails once it is full.
     */
    static BlockingQueue<ClientHistoryDO> historyQueue = new ArrayBlockingQueue<>(MAX_QUEUE_SIZE);

    @Override
    public void save(ClientHistoryDO chdo) {
        // queued here, saved in batches by the consumer's scheduled task
        ClientHistoryRepoServiceImpl$ClientHistoryConsumer.enqueue(chdo);
    }

    @Override
    public void saveAll(Iterable<ClientHistoryDO> chdo) {
        // Each flushed batch is inserted first. The table is then trimmed, so every flush also
        // enforces the stat limit.
        clientHistoryRepository.saveAll(chdo);
        deleteAll();
    }

    @Override
    public void deleteAll() {
        // in case of client history is too large
        long count = clientHistoryRepository.count();
        // Repeats until the count is below getMaxCount(). Each pass removes getClearCount() rows,
        // chosen by clearTop on last_seen, and then counts again.
        while (count >= ClientQuota.getMaxCount()) {
            LOGGER.debug("client history {} reached maximum", count);
            clientHistoryRepository.clearTop(ClientQuota.getClearCount(), "last_seen");
            count = clientHistoryRepository.count();
            LOGGER.debug("after clear num is {}", count);
        }
    }

    @Override
    public List<ClientHistoryDO> findAll() {
        return CollectionUtil.toList(clientHistoryRepository.findAll());
    }

    @Override
    public void deleteBySite(String site) {
        clientHistoryRepository.deleteBySite(site);
    }

    @Override
    public void deleteBySiteAndMac(String site, String mac) {
        clientHistoryRepository.deleteBySiteAndMac(site, mac);
    }

    @Override
    public ClientHistoryDO findBySiteAndMac(String mac, String site) {
        // Arguments are mac first, site second. If either is null, this returns null without a
        // query.
        return (site == null || mac == null) ? null :
                clientHistoryRepository.findFirstByMacAndSiteAndSuccessIsTrueOrderByLastSeenDesc(mac, site);
    }
}
