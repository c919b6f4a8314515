/*
 * Writes a site's hourly AP statistics for the last days days into the backup under the
 * AP_STAT_HOURLY key. It first counts the records in the time window to find how many pages to
 * fetch, each holding StatConstants.PAGE_SIZE records. Every non-empty page is written as its own
 * JSON array, giving the section the one-array-per-page shape that
 * ApStatHourlyDataRestoreUnitV40000 expects.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatHourlyDO;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatHourlyRepository;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class ApStatHourlyDataBackupUnit extends BackupUnit {

    private static final Logger log = LoggerFactory.getLogger(ApStatHourlyDataBackupUnit.class);

    @Autowired
    private ApStatHourlyRepository apStatHourlyRepository;


    public void backup(BackupWriter backupWriter, String siteId, int days) throws IOException, BackupException {

        long offset = 0;
        final long nowInSeconds = System.currentTimeMillis() / 1000;
        long beginSeconds, endSeconds;


        endSeconds = nowInSeconds;
        if (days == 0) {
            // no day limit: go back 100 years
            beginSeconds = endSeconds - 3153600000L;
        } else {
            // The 86400L factor makes this a long multiplication, so a large day count cannot
            // overflow int; 90 days gives a start 7,776,000 seconds before now.
            beginSeconds = endSeconds - days * 86400L;
        }
        // Counting and paging both use this single end time, so the pages match the window that
        // was counted.
        final long baseBackupTimestamp = endSeconds;
        backupWriter.startField(RestoreKey.AP_STAT_HOURLY.getKey());
        List<ApStatHourlyDO> chunk;

        // Page count is the record count divided by page size, rounded up in double arithmetic;
        // for example, 300 records with a page size of 100 gives exactly 3 pages, and 301 gives
        // 3.01, so 4 pages. A count of 0 fetches nothing.
        int count= (int)Math.ceil( 1.0 * apStatHourlyRepository.countSiteDeviceBetweenStartFromEnd(siteId, beginSeconds, baseBackupTimestamp, ApStatHourlyDO.class) / StatConstants.PAGE_SIZE);

        for (int i = 0; i < count; i++) {
            chunk = apStatHourlyRepository.listStatListByPage(siteId, beginSeconds, baseBackupTimestamp, i, StatConstants.PAGE_SIZE, ApStatHourlyDO.class);

            // Pages that come back empty, for example after deletions since the count, are skipped
            // and produce no array.
            if (CollectionUtils.isEmpty(chunk)) {
                continue;
            }
            // Each page is written in one call as a JSON array, and the records keep whatever
            // fields they were loaded with.
            backupWriter.getGenerator().writeObject(chunk);
        }
        backupWriter.endSection();
        log.debug("apHour backup finished");

    }


    public ApStatHourlyRepository getApStatHourlyRepository() {
        return apStatHourlyRepository;
    }

    public void setApStatHourlyRepository(ApStatHourlyRepository apStatHourlyRepository) {
        this.apStatHourlyRepository = apStatHourlyRepository;
    }


}
