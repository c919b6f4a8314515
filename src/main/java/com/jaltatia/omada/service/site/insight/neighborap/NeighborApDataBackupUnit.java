/*
 * Writes one site's neighbor-AP records from a recent time window into a backup stream under the
 * NEIGHBOR_AP key. It counts the matching records, then reads them page by page in batches of
 * BATCH_SIZE and writes each non-empty page as one serialized list before ending the section. The
 * window runs from a start time derived from durationDays up to now.
 */
package com.jaltatia.omada.service.site.insight.neighborap;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.NeighborApDO;
import com.jaltatia.omada.domain.repository.data.NeighborApRepository;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class NeighborApDataBackupUnit extends BackupUnit {

    @Autowired
    private NeighborApRepository neighborApRepository;

    private static final int BATCH_SIZE = 1000;

    /**
     * Writes the neighbor APs of the site seen within the backup range, in batches of BATCH_SIZE.
     * @param writer the backup file writer
     * @param siteId only backup the neighbors included in this site
     * @param durationDays the data backup range, 0 for 100 years
     */
    public void backup(BackupWriter writer, String siteId, int durationDays)
            throws IOException, BackupException {
        // When the repository holds no records at all, nothing is written: no key and no end
        // marker.
        if (neighborApRepository.count() == 0) {
            return;
        }

        long nowMs = System.currentTimeMillis();
        long startTime;

        if (durationDays != 0) {
            // Example: 7 days gives 7 × 24 × 3600 × 1000 = 604,800,000 ms before now. The 24L
            // makes the product long, so large day counts do not overflow int.
            startTime = nowMs - durationDays * 24L * 3600 * 1000;
        } else {
            // Zero stands for 100 × 365 days, with leap days ignored.
            startTime = nowMs - 100L * 365 * 24 * 3600 * 1000;
        }

        writer.writeKey(RestoreKey.NEIGHBOR_AP.getKey());

        long neighborsCount = neighborApRepository.countBySiteBetweenStartFromEnd(siteId, startTime, nowMs);

        // Example: 2,500 matching records give ceil(2.5) = 3 batches, read as pages 0, 1 and 2.
        // Zero matching records give no batches, but the key and end marker are still written.
        int batchNum = (int) Math.ceil( 1.0 * neighborsCount / BATCH_SIZE);

        for (int curBatch = 0; curBatch < batchNum; curBatch ++) {
            List<NeighborApDO> neighborApDOList = neighborApRepository.listSiteNeighborByPage(siteId, startTime, nowMs, curBatch, BATCH_SIZE);
            if (!CollectionUtils.isEmpty(neighborApDOList)) {
                writer.getObjectOutput().writeObject(neighborApDOList);
            }
        }

        writer.end();

    }

    public NeighborApRepository getNeighborApRepository() {
        return neighborApRepository;
    }

    public void setNeighborApRepository(NeighborApRepository neighborApRepository) {
        this.neighborApRepository = neighborApRepository;
    }
}
