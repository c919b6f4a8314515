/*
 * Writes a site's hourly switch statistics for a time window into a backup stream, one page of
 * records at a time. backup works out the window in epoch seconds from backupDayRange and opens a
 * section keyed by the OSW_STAT_HOURLY restore key. It then counts the matching records and pages
 * through them with StatConstants.PAGE_SIZE, writing each non-empty page as one JSON array through
 * the writer's generator. The repository is injected by Spring or set through the setter.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatHourlyDO;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatHourlyRepository;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswStatHourlyDataBackupUnit extends BackupUnit {

    private static final Logger logger = LoggerFactory.getLogger(OswStatHourlyDataBackupUnit.class);

    @Autowired
    private OswStatHourlyRepository oswStatHourlyRepository;

    public OswStatHourlyDataBackupUnit() {

    }

    @Override
    public void backup(BackupWriter writer, String siteId, int backupDayRange)
            throws IOException, BackupException {
        // Window bounds are epoch seconds, so the millisecond clock is divided by 1000.
        long endTime = System.currentTimeMillis()/1000;
        long startTime;
        // a day range of 0 means back up the last 100 years
        if (backupDayRange == 0) {
            // 100 years of 365 days is 3,153,600,000 seconds; the 100L literal keeps the product
            // in long arithmetic so it cannot overflow int.
            startTime = endTime - (100L * 365 * 24 * 60 * 60);
        } else {
            // The 24L factor makes the product long; for example, 7 days gives 604,800 seconds
            // before endTime.
            startTime = endTime - (backupDayRange * 24L * 60 * 60);
        }
        writer.startSection(RestoreKey.OSW_STAT_HOURLY.getValue());
        long totalCount = oswStatHourlyRepository
            .countSiteDeviceBetweenStartFromEnd(siteId, startTime, endTime, OswStatHourlyDO.class);
        // Ceiling division, so a partial last page is still read: 2,500 records give 3 pages, and
        // 0 records give 0 pages.
        int totalPageNum = (int)Math.ceil(1.0 * totalCount / StatConstants.PAGE_SIZE);
        for (int i = 0; i < totalPageNum; i++) {
            List<OswStatHourlyDO> reportList = oswStatHourlyRepository
                .listStatListByPage(siteId, startTime, endTime, i, StatConstants.PAGE_SIZE, OswStatHourlyDO.class);
            if (CollectionUtils.isEmpty(reportList)) {
                continue;
            }
            // Each page becomes one nested array in the section; the restore unit reads the pages
            // back one array at a time.
            writer.getGenerator().writeObject(reportList);
        }
        // Called whether or not any page was written.
        writer.finish();
        logger.debug("switch hourly backup finished");
    }

    public OswStatHourlyRepository getOswStatHourlyRepository() {
        return oswStatHourlyRepository;
    }

    public void setOswStatHourlyRepository(OswStatHourlyRepository oswStatHourlyRepository) {
        this.oswStatHourlyRepository = oswStatHourlyRepository;
    }
}
