/*
 * Exports the OswStatDailyDO rows of one site into a backup stream. backup turns the day count
 * into a window of epoch seconds ending now, writes the section key, and counts the matching rows.
 * It then fetches the rows in pages of 1000 and writes each non-empty page as one serialized list.
 * It finishes the writer at the end. The stream ends up holding one nested array per page, in page
 * order, which the restore loop reads back one at a time.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatDailyDO;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatDailyRepository;

import java.io.IOException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@Slf4j
@KeepClassNameAndSetter
public class OswStatDailyDataBackupUnit extends BackupUnit {
    @Autowired
    private OswStatDailyRepository repository;

    @Override
    public void backup(BackupWriter writer, String siteId, int duration) throws IOException, BackupException {
        // Epoch seconds. A duration of 30 days moves the start back 2592000 seconds, and a
        // duration of 0 moves it back 3153600000 seconds. duration * 86400L is long arithmetic, so
        // the product can't overflow int.
        long now = System.currentTimeMillis() / 1000L;
        // 0 means backup as much as possible
        // 86400L * 365 * 100 seconds = 100 years
        long startTime = duration != 0 ? now - duration * 86400L : now - 86400L * 365 * 100;
        // The key is written before the pages and writer.finish() after them, so the key always
        // comes first, even when no rows match.
        writer.writeKey(RestoreKey.OSW_STAT_DAILY.getKey());

        int perPageMaxLen = 1000;
        // The count is a double so the division below is floating point. For example, 1001 rows
        // give ceil(1.001) = 2 pages, 1000 rows give exactly 1 page, and 0 rows give no pages.
        double totalCount = repository.countSiteDeviceBetweenStartFromEnd(siteId, startTime, now, OswStatDailyDO.class);
        int totalPage = (int) Math.ceil(totalCount / perPageMaxLen);
        for (int page = 0; page < totalPage; page++) {
            List<OswStatDailyDO> dataList =
                    repository.listStatListByPage(siteId, startTime, now, page, perPageMaxLen, OswStatDailyDO.class);
            // An empty page is skipped, so no empty list is written.
            if (!CollectionUtils.isEmpty(dataList)) {
                writer.getOutput().writeObject(dataList);
            }
        }

        writer.finish();
        log.debug("switch daily backup finished");
    }

    public OswStatDailyRepository getRepository() {
        return repository;
    }

    public void setOswStatDailyRepository(OswStatDailyRepository repository) {
        this.repository = repository;
    }
}
