/*
 * Writes one site's association-time statistics into a backup as a single JSON object holding up
 * to four arrays, one for each granularity: 5-minute, hourly, daily and weekly. Each granularity
 * goes through the same steps. The code counts the site's rows in the time window and, if any
 * exist, reads them back in pages of 1000 and streams each row into a named array with its id
 * cleared. The four injected repositories are queried in that fixed order against one shared
 * window. The enclosing object, opened before the first count, is closed on both exit paths at the
 * end.
 */
package com.jaltatia.omada.service.statistic.backup.client;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStat5MinPO;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatDailyPO;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatHourlyPO;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatWeeklyPO;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatWeeklyRepository;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class AssociationTimeStatBackupUnit extends BackupUnit {

    /**
     * Repositories for the four granularities; each one is counted and then paged with the same
     * site id and the same time window.
     */
    @Autowired
    private AssociationTimeStat5MinRepository fiveMinRepository;

    @Autowired
    private AssociationTimeStatHourlyRepository hourlyRepository;

    @Autowired
    private AssociationTimeStatDailyRepository dailyRepository;

    @Autowired
    private AssociationTimeStatWeeklyRepository weeklyRepository;

    /**
     * A negative daysOfStat writes nothing, not even the enclosing object. Zero selects every row
     * from timestamp 0 up to now. A positive value looks back that many whole days from the
     * current second.
     */
    @Override
    public void backup(BackupWriter backupWriter, String siteId, int daysOfStat) throws IOException, BackupException {
        if (daysOfStat < 0) {
            return;
        }
        // Both window ends are in seconds, and the same two values go to every count and page
        // query, so all four levels cover one window.
        long currentTimestampInSec = System.currentTimeMillis() / 1000;
        // Example: daysOfStat 7 gives a start 604800 seconds before now.
        long startTimestampInSec = daysOfStat == 0 ? 0 : currentTimestampInSec - TimeUnit.DAYS.toSeconds(daysOfStat);
        //1. 5min stat
        long statCount5Min = fiveMinRepository.countBySiteAndTimeBetween(siteId, startTimestampInSec, currentTimestampInSec);
        // With no 5-minute rows the 5-minute array is left out, but the enclosing object is still
        // written so the coarser levels can follow.
        backupWriter.getGenerator().writeObjectFieldStart(RestoreKey.ASSOCIATION_TIME_STAT.getKey());
        if (statCount5Min != 0L) {
            // Ceiling division by the page size: 2500 rows give (2499 / 1000) + 1 = 3 pages, while
            // exactly 1000 rows give 1 page.
            long queryPageNumOf5Min = (statCount5Min - 1) / 1000 + 1;
            backupWriter.startArrayField("associationTimeStat5Min");
            // qp runs from 0 to the page count minus one and is passed to QueryPage together with
            // the page size of 1000.
            for (int qp = 0; qp < queryPageNumOf5Min; qp++) {
                List<AssociationTimeStat5MinPO> associationTimeStat5MinList = fiveMinRepository.findBySiteAndTimeBetweenWithPage(
                        siteId,
                        startTimestampInSec,
                        currentTimestampInSec,
                        new QueryPage(qp, 1000),
                        AssociationTimeStat5MinPO.class);
                // A null or empty page writes nothing, and the loop moves on to the next page
                // number.
                if (!CollectionUtils.isEmpty(associationTimeStat5MinList)) {
                    for (AssociationTimeStat5MinPO associationTimeStat5Min : associationTimeStat5MinList) {
                        // The id is cleared before serialising so the backup carries no stored
                        // identifiers; the restore side clears it again on read.
                        associationTimeStat5Min.setId(null);
                        backupWriter.getGenerator().writeObject(associationTimeStat5Min);
                    }
                }
        }
        // The array is closed inside the same branch that opened it, so start and end stay paired.
        backupWriter.endArray();
        }

        //2. hourly stat
        long statCountHourly = hourlyRepository.countBySiteAndTimeBetween(siteId, startTimestampInSec, currentTimestampInSec);
        // With no hourly rows only the hourly array is left out; the daily array likewise.
        if (statCountHourly != 0L) {
            // Same paging arithmetic as the 5-minute level, applied to the hourly count.
            long queryPageNumOfHourly = (statCountHourly - 1) / 1000 + 1;
            backupWriter.startArrayField("associationTimeStatHourly");
            for (int qp = 0; qp < queryPageNumOfHourly; qp++) {
                List<AssociationTimeStatHourlyPO> associationTimeStatHourlyList = hourlyRepository.findBySiteAndTimeBetweenWithPage(
                        siteId,
                        startTimestampInSec,
                        currentTimestampInSec,
                        new QueryPage(qp, 1000),
                        AssociationTimeStatHourlyPO.class);
                if (!CollectionUtils.isEmpty(associationTimeStatHourlyList)) {
                    for (AssociationTimeStatHourlyPO associationTimeStatHourly : associationTimeStatHourlyList) {
                        associationTimeStatHourly.setId(null);
                        backupWriter.getGenerator().writeObject(associationTimeStatHourly);
                    }
                }
        }
        backupWriter.endArray();
        }

        //3. daily stat
        long statCountDaily = dailyRepository.countBySiteAndTimeBetween(siteId, startTimestampInSec, currentTimestampInSec);
        // Daily rows follow the same count, page and clear-id steps as the two levels above.
        if (statCountDaily != 0L) {
            long queryPageNumOfDaily = (statCountDaily - 1) / 1000 + 1;
            backupWriter.startArrayField("associationTimeStatDaily");
            for (int qp = 0; qp < queryPageNumOfDaily; qp++) {
                List<AssociationTimeStatDailyPO> associationTimeStatDailyList = dailyRepository.findBySiteAndTimeBetweenWithPage(
                        siteId,
                        startTimestampInSec,
                        currentTimestampInSec,
                        new QueryPage(qp, 1000),
                        AssociationTimeStatDailyPO.class);
                if (!CollectionUtils.isEmpty(associationTimeStatDailyList)) {
                    for (AssociationTimeStatDailyPO associationTimeStatDaily : associationTimeStatDailyList) {
                        associationTimeStatDaily.setId(null);
                        backupWriter.getGenerator().writeObject(associationTimeStatDaily);
                    }
                }
        }
        backupWriter.endArray();
        }

        //4. weekly stat
        long statCountWeekly = weeklyRepository.countBySiteAndTimeBetween(siteId, startTimestampInSec, currentTimestampInSec);
        // The weekly level comes last, so with no weekly rows the enclosing object is closed here
        // and the method returns before opening an array.
        if (statCountWeekly == 0L) {
            backupWriter.endObject();
            return;
        }

        long queryPageNumOfWeekly = (statCountWeekly - 1) / 1000 + 1;
        backupWriter.startArrayField("associationTimeStatWeekly");
        for (int qp = 0; qp < queryPageNumOfWeekly; qp++) {
            List<AssociationTimeStatWeeklyPO> associationTimeStatWeeklyList = weeklyRepository.findBySiteAndTimeBetweenWithPage(
                    siteId,
                    startTimestampInSec,
                    currentTimestampInSec,
                    new QueryPage(qp, 1000),
                    AssociationTimeStatWeeklyPO.class);
            if (!CollectionUtils.isEmpty(associationTimeStatWeeklyList)) {
                for (AssociationTimeStatWeeklyPO associationTimeStatWeekly : associationTimeStatWeeklyList) {
                    associationTimeStatWeekly.setId(null);
                    backupWriter.getGenerator().writeObject(associationTimeStatWeekly);
                }
            }
        }
        backupWriter.endArray();
        // Closes the object opened before the 5-minute count; this line and the early return are
        // the only two places where it is closed.
        backupWriter.endObject();
    }
}
