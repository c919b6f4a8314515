/*
 * Writes a site's 5-minute AP statistics for the last days days into the backup under the
 * AP_STAT_5MIN key. It counts the records in the time window, then pages through them with
 * StatConstants.PAGE_SIZE records per page. Each non-empty page is written as one JSON array, so
 * the section holds one array per page, the shape ApStat5MinDataRestoreUnitV40000 reads back page
 * by page.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.statistic.ApStat5MinDO;
import com.jaltatia.omada.domain.repository.data.statistic.ApStat5MinRepository;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class ApStat5MinDataBackupUnit extends BackupUnit {

    private static final Logger log = LoggerFactory.getLogger(ApStat5MinDataBackupUnit.class);

    @Autowired
    private ApStat5MinRepository apStat5MinRepository;


    public void backup(BackupWriter backupWriter, String siteId, int days) throws IOException, BackupException {

        long offset = 0;
        final long nowInSeconds = System.currentTimeMillis()/1000;
        long beginSeconds,endSeconds;


        endSeconds = nowInSeconds;
        if (days == 0) {
            // no day limit: go back 100 years
            beginSeconds = endSeconds - 3153600000L;
        }else {
            // The 86400L literal makes the product a long, so large day counts cannot overflow
            // int; 30 days puts the start 2,592,000 seconds before now.
            beginSeconds = endSeconds - days * 86400L;
        }
        // The count and every page query use this one end time, so they all cover the same window.
        final long baseBackupTimestamp = endSeconds;

        backupWriter.startField(RestoreKey.AP_STAT_5MIN.getKey());
        List<ApStat5MinDO> chunk;

        // Takes the ceiling of record count over page size in double arithmetic; for example, 250
        // records with a page size of 100 gives 2.5, rounded up to 3 pages. Zero records gives 0
        // pages, leaving the section empty.
        int count = (int)Math.ceil( 1.0 * apStat5MinRepository.countSiteDeviceBetweenStartFromEnd(siteId,beginSeconds,baseBackupTimestamp,ApStat5MinDO.class) / StatConstants.PAGE_SIZE);

        for (int i = 0; i < count;  i++) {
            chunk = apStat5MinRepository.listStatListByPage(siteId, beginSeconds, baseBackupTimestamp, i, StatConstants.PAGE_SIZE, ApStat5MinDO.class);
            if (CollectionUtils.isEmpty(chunk)) {
                continue;
            }
            // Writes the whole page as one JSON array, with each record exactly as loaded and no
            // id cleared.
            backupWriter.getGenerator().writeObject(chunk);
        }
        backupWriter.endSection();
        log.debug("ap5Min backup finished");
    }


    public ApStat5MinRepository getApStat5MinRepository() {
        return apStat5MinRepository;
    }

    public void setApStat5MinRepository(ApStat5MinRepository apStat5MinRepository) {
        this.apStat5MinRepository = apStat5MinRepository;
    }


}
