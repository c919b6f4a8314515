/*
 * Writes a site's speed test records for a time window into a backup stream, page by page. backup
 * works out the window in epoch seconds from backupDayRange and opens an array field named by the
 * SPEED_TEST_DATA restore key directly on the generator. It then counts the matching records and
 * writes each non-empty page of StatConstants.PAGE_SIZE records as one nested array.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.statistic.SpeedTestDataDO;
import com.jaltatia.omada.domain.repository.data.statistic.SpeedTestDataRepository;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class SpeedTestDataBackupUnit extends BackupUnit {

    @Autowired
    private SpeedTestDataRepository speedTestDataRepository;

    public SpeedTestDataBackupUnit() {

    }

    @Override
    public void backup(BackupWriter writer, String siteId, int backupDayRange)
            throws IOException, BackupException {
        // Window bounds are in epoch seconds.
        long endTime = System.currentTimeMillis()/1000;
        long startTime;
        // a day range of 0 means back up the last 100 years
        if (backupDayRange == 0) {
            // The long literal keeps 100 years of seconds, 3,153,600,000, from overflowing int.
            startTime = endTime - (100L * 365 * 24 * 60 * 60);
        } else {
            // For example, 30 days gives 2,592,000 seconds before endTime.
            startTime = endTime - (backupDayRange * 24L * 60 * 60);
        }
        // The field is opened as an array, so each page written below becomes one element of it.
        writer.getGenerator().writeArrayFieldStart(RestoreKey.SPEED_TEST_DATA.getValue());
        long totalCount = speedTestDataRepository
            .countSiteDeviceBetweenStartFromEnd(siteId, startTime, endTime, SpeedTestDataDO.class);
        // Rounds up, so 1,001 records give 2 pages and 0 records give none.
        int totalPageNum = (int)Math.ceil(1.0 * totalCount / StatConstants.PAGE_SIZE);
        for (int i = 0; i < totalPageNum; i++) {
            List<SpeedTestDataDO> reportList = speedTestDataRepository
                .listSpeedTestStatListByPage(siteId, startTime, endTime, i, StatConstants.PAGE_SIZE,
                    SpeedTestDataDO.class);
            if (CollectionUtils.isEmpty(reportList)) {
                continue;
            }
            writer.getGenerator().writeObject(reportList);
        }
        // Called whether or not any page was written.
        writer.finish();
    }
}
