/*
 * Writes a site's client-history records whose last-seen time falls in a recent window into one
 * backup entry keyed CLIENT_HISTORY. It reads the repository in pages of 5000, so each query
 * returns at most that many records. A count query runs first. It decides whether any entry is
 * written at all and how many pages the loop then requests.
 */
package com.jaltatia.omada.service.client.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;
import com.jaltatia.omada.domain.repository.data.ClientHistoryRepository;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class ClientHistoryBackupUnit extends BackupUnit {
    @Autowired
    private ClientHistoryRepository clientHistoryRepository;

    private static final int PAGE_SIZE = 5000;

    /**
     * A negative days writes nothing. Otherwise the window ends now, and for days = 7 it starts
     * 604800000 ms earlier. The count and the page reads share the same start and currentTime, so
     * both cover one window.
     */
    public void backup(BackupWriter writer, String siteId, final int days) throws IOException {
        if (days < 0) {
            return;
        }

        final long currentTime = System.currentTimeMillis();
        // days == 0 means no lower time bound
        final long start = (days == 0) ? 0 : currentTime - TimeUnit.DAYS.toMillis(days);

        long clientHistoryCnt = clientHistoryRepository.countBySiteAndLastSeenBetween(siteId, start, currentTime);
        // Returning before beginEntry means a site with no matching history leaves no entry in the
        // backup.
        if (clientHistoryCnt == 0) {
            return;
        }

        // This holds a page count, not a size, using ceiling division: 12001 records give (12000 /
        // 5000) + 1 = 3 pages, and exactly 5000 give 1.
        long pageSize = ((clientHistoryCnt - 1) / PAGE_SIZE) + 1;
        writer.beginEntry(RestoreKey.CLIENT_HISTORY.getKey());
        for (int i = 0; i < pageSize; i++) {
            QueryPage page = new QueryPage(i, PAGE_SIZE);
            List<ClientHistoryDO> vals = clientHistoryRepository.findBySiteAndLastSeenBetweenWithPage(siteId, start, currentTime, page);
            // A null or empty page is skipped, and the loop still runs the counted number of
            // pages.
            if (!CollectionUtils.isEmpty(vals)) {
                for (ClientHistoryDO val : vals) {
                    writer.getObjectOutput().writeObject(val);
                }
            }
        }
        // Closes the entry opened before the loop; every record written lies between these two
        // calls.
        writer.endEntry();
    }
}
