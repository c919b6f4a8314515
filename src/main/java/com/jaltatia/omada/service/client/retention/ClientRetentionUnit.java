/*
 * Purges stored client history. purgeExpired counts and pages through clients that match the
 * repository's retention queries for a cutoff. It skips clients that the monitor reports as online
 * and deletes the rest by id in fixed-size batches. clearAll deletes in one repository call with
 * no online check.
 */
package com.jaltatia.omada.service.client.retention;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.dataretention.RetentionUnitAdapter;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ClientRetentionUnit extends RetentionUnitAdapter {
    private static final int PAGE_SIZE = 1000;

    private static final int DELETE_BATCH_SIZE = 500;

    @Autowired
    private ClientRepository clientRepository;

    @Autowired
    private ClientMtrService clientMtrService;

    @Override
    public void purgeExpired(long retention, boolean enable) {
        if (enable) {
            // retention is read as seconds, and the converted value itself is used as the cutoff:
            // 86400 becomes 86,400,000 ms.
            long pastDate = TimeUnit.SECONDS.toMillis(retention);
            deleteClientsLastSeenBefore(pastDate);
        } else {
            // When retention is disabled, the cutoff is the current time, so every client last
            // seen before now becomes eligible, apart from online ones.
            deleteClientsLastSeenBefore(System.currentTimeMillis());
        }
    }

    private void deleteClientsLastSeenBefore(long pastDate) {
        // first check whether there is any client to delete
        long total = this.clientRepository.countForHistoryRetention(pastDate);
        if (total == 0) {
            return;
        }
        // second collect the ids of the clients to delete
        List<String> clientIds = new ArrayList<>();
        // This is ceiling division: total 2500 gives 2499/1000+1 = 3 pages, and total 1000 gives
        // 999/1000+1 = 1 page.
        long pageCount = (total - 1) / PAGE_SIZE + 1;
        for (int i = 0; i < pageCount; i++) {
            // Deletes wait until every page has been read, so the paged query is not shifted by
            // rows being removed during collection.
            QueryPage queryPage = new QueryPage(i, PAGE_SIZE);
            List<ClientDO> clientDOList = this.clientRepository.findForHistoryRetention(pastDate, queryPage);
            if (!CollectionUtils.isEmpty(clientDOList)) {
                for (ClientDO clientDO : clientDOList) {
                    // 如果客户端正被监控, 则不删除
                    if (!this.clientMtrService.isClientOnline(clientDO.getSite(), clientDO.getMac())) {
                        clientIds.add(clientDO.getId());
                    }
                }
            }
        }
        // third delete the collected ids in batches
        for (int i = 0; i < clientIds.size(); i = i + DELETE_BATCH_SIZE) {
            // subList is a view over the collected ids; 1200 ids give batches 0–500, 500–1000 and
            // 1000–1200.
            List<String> deleteIds = clientIds.subList(i, Math.min(clientIds.size(), i + DELETE_BATCH_SIZE));
            // The cutoff is passed again with the ids, so the delete is filtered by it as well as
            // by id.
            this.clientRepository.deleteByIdInAndLastSeenLessThan(deleteIds, pastDate);
        }
    }

    /**
     * Unlike purgeExpired, this skips the online check.
     */
    @Override
    public void clearAll() {
        // The current time is the cutoff, and everything happens in a single repository call with
        // no paging or batching.
        this.clientRepository.deleteForHistoryRetention(System.currentTimeMillis());
    }
}
