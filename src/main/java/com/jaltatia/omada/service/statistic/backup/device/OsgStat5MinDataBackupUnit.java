/*
 * Exports the OsgStat5MinDO rows of one site into a backup stream. backup turns the day count into
 * a window of epoch seconds ending now, writes the section key, and counts the matching rows. It
 * then fetches the rows in pages of 1000 and writes each non-empty page as one serialized list.
 * Finally it finishes the writer. The result is one list per page, the nested arrays that the
 * matching restore unit reads back one at a time.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStat5MinDO;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStat5MinRepository;

import java.io.IOException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@Slf4j
@KeepClassNameAndSetter
public class OsgStat5MinDataBackupUnit extends BackupUnit {
    @Autowired
    private OsgStat5MinRepository repository;

    @Override
    public void backup(BackupWriter writer, String siteId, int duration) throws IOException {
        // Epoch seconds. A duration of 7 days moves the start back 7 * 86400 = 604800 seconds, and
        // a duration of 0 moves it back 3153600000 seconds. duration * 86400L is long arithmetic,
        // so a large day count can't overflow int.
        long now = System.currentTimeMillis() / 1000L;
        // 0 means backup as much as possible
        // 86400L * 365 * 100 seconds = 100 years
        long startTime = duration != 0 ? now - duration * 86400L : now - 86400L * 365 * 100;
        // The key goes out before any page so that the pages follow their key; writer.finish()
        // below closes the section after the last page.
        writer.writeKey(RestoreKey.OSG_STAT_5MIN.getKey());

        int perPageMaxLen = 1000;
        // The count is a double so the division below is floating point. For example, 2500 rows
        // give ceil(2.5) = 3 pages, numbered 0 to 2, and 0 rows give no pages, leaving only the
        // key.
        double totalCount = repository.countSiteDeviceBetweenStartFromEnd(siteId, startTime, now, OsgStat5MinDO.class);
        int totalPage = (int) Math.ceil(totalCount / perPageMaxLen);
        for (int page = 0; page < totalPage; page++) {
            List<OsgStat5MinDO> dataList =
                    repository.listStatListByPage(siteId, startTime, now, page, perPageMaxLen, OsgStat5MinDO.class);
            // An empty page is skipped, so no empty list is written.
            if (!CollectionUtils.isEmpty(dataList)) {
                writer.getOutput().writeObject(dataList);
            }
        }
        
        writer.finish();
        log.debug("gateway 5min backup finished");
    }

    public OsgStat5MinRepository getRepository() {
        return repository;
    }

    public void setOsgStat5MinRepository(OsgStat5MinRepository repository) {
        this.repository = repository;
    }
}
