/*
 * Writes a site's client statistics into one backup object under the CLIENT_STAT key, covering the
 * last days days, or all time when days is 0. A negative value writes nothing. The four
 * granularities are handled in a fixed order (5-minute, hourly, daily, weekly), each with the same
 * count-then-page steps. Each step counts the records in the window, fetches them 1000 at a time,
 * clears each id and streams every record through the writer's generator inside its own named
 * field. Every run that gets past the negative check ends with backupWriter.finish(), either on
 * the weekly empty path or after the weekly section.
 */
package com.jaltatia.omada.service.statistic.backup.client;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.statistic.ClientStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.ClientStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.ClientStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.ClientStatWeeklyDO;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatWeeklyRepository;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class ClientStatBackupUnit extends BackupUnit {

    /**
     * Each of the four injected repositories serves one granularity, and all four are queried with
     * the same site and time window.
     */
    @Autowired
    private ClientStat5MinRepository stat5MinRepository;
    @Autowired
    private ClientStatHourlyRepository hourlyRepository;
    @Autowired
    private ClientStatDailyRepository dailyRepository;
    @Autowired
    private ClientStatWeeklyRepository weeklyRepository;

    public void backup(BackupWriter backupWriter, String siteId, int days) throws IOException, BackupException {
        // A negative day count returns before anything is written, so the CLIENT_STAT key is
        // absent from this backup altogether.
        if (days < 0) return;

        // Times are whole epoch seconds, so the window and every repository query work at second
        // precision.
        final long nowInSeconds = System.currentTimeMillis() / 1000;

        // days == 0 puts the start at the epoch, taking every record up to now; otherwise, for
        // example, days = 7 puts the start 604800 seconds before now.
        final long beginSeconds = days == 0 ? 0 : (nowInSeconds - TimeUnit.DAYS.toSeconds(days));
        // All four granularities read these same two variables, so every section covers exactly
        // the same window.
        final long endSeconds = nowInSeconds;

        // The count only decides how many pages to fetch; records added or removed between
        // counting and paging can leave the last page short or empty.
        long count = stat5MinRepository.countBySiteAndTimeBetween(siteId, beginSeconds, endSeconds);
        // With no 5-minute records only the 5-minute array is left out; the object is still opened
        // so the coarser arrays can follow.
        backupWriter.getGenerator().writeObjectFieldStart(RestoreKey.CLIENT_STAT.getKey());
        long total;
        if (count != 0) {
            // Integer ceiling division: count 2500 gives 2499 / 1000 + 1 = 3 pages, count 1000
            // gives 1 page, and count cannot be 0 inside this branch.
            total = (count - 1) / 1000 + 1;

            backupWriter.startField("clientStat5Min");

            for (int i = 0; i < total; i++) {
                // Passes page index i with 1000 per page, the same 1000 used as the divisor for
                // total; changing one without the other would make the pages and the page count
                // disagree.
                List<ClientStat5MinDO> chunk = stat5MinRepository.findBySiteAndTimeBetweenWithPage(siteId, beginSeconds, endSeconds,
                        new QueryPage(i, 1000), ClientStat5MinDO.class);
                // An empty page, possible if records were deleted after counting, is skipped
                // rather than ending the loop.
                if (CollectionUtils.isEmpty(chunk)) continue;

                for (ClientStat5MinDO s5d : chunk) {
                    // The id is cleared before writing so no database id value goes into the
                    // backup; the restore side also resets ids before saving.
                    s5d.setId(null);
                    backupWriter.getGenerator().writeObject(s5d);
                }
        }

        // Closes the 5-minute field; it sits inside the if, so a field that was never started is
        // never closed.
        backupWriter.endSection();
        }

        // each granularity without records is left out on its own
        count = hourlyRepository.countBySiteAndTimeBetween(siteId, beginSeconds, endSeconds);

        // Each granularity is skipped on its own when it has no records, without affecting the
        // ones after it.
        if (count != 0) {
            total = (count - 1) / 1000 + 1;

            backupWriter.startField("clientStatHourly");

            for (int i = 0; i < total; i++) {
                List<ClientStatHourlyDO> chunk = hourlyRepository.findBySiteAndTimeBetweenWithPage(siteId, beginSeconds, endSeconds,
                        new QueryPage(i, 1000), ClientStatHourlyDO.class);
                if (CollectionUtils.isEmpty(chunk)) continue;

                for (ClientStatHourlyDO chd : chunk) {
                    chd.setId(null);
                    backupWriter.getGenerator().writeObject(chd);
                }
        }

        backupWriter.endSection();
        }

        // The daily pass repeats the hourly steps with its own repository, entity class and field
        // name.
        count = dailyRepository.countBySiteAndTimeBetween(siteId, beginSeconds, endSeconds);

        if (count != 0) {
            total = (count - 1) / 1000 + 1;

            backupWriter.startField("clientStatDaily");

            for (int i = 0; i < total; i++) {
                List<ClientStatDailyDO> chunk = dailyRepository.findBySiteAndTimeBetweenWithPage(siteId, beginSeconds, endSeconds,
                        new QueryPage(i, 1000), ClientStatDailyDO.class);
                if (CollectionUtils.isEmpty(chunk)) continue;

                for (ClientStatDailyDO cdd : chunk) {
                    cdd.setId(null);
                    backupWriter.getGenerator().writeObject(cdd);
                }
        }

        backupWriter.endSection();
        }

        count = weeklyRepository.countBySiteAndTimeBetween(siteId, beginSeconds, endSeconds);

        // With no weekly records the writer is finished here, so finish() runs on both ways out of
        // a non-negative run.
        if (count == 0) {
            backupWriter.finish();
            return;
        }

        total = (count - 1) / 1000 + 1;

        backupWriter.startField("clientStatWeekly");

        for (int i = 0; i < total; i++) {
            List<ClientStatWeeklyDO> chunk = weeklyRepository.findBySiteAndTimeBetweenWithPage(siteId, beginSeconds, endSeconds,
                    new QueryPage(i, 1000), ClientStatWeeklyDO.class);
            if (CollectionUtils.isEmpty(chunk)) continue;

            for (ClientStatWeeklyDO cwd : chunk) {
                cwd.setId(null);
                backupWriter.getGenerator().writeObject(cwd);
            }
        }

        backupWriter.endSection();
        // finish() runs only after the weekly section is closed; the early return above is the
        // only other path that calls it.
        backupWriter.finish();
    }
}
