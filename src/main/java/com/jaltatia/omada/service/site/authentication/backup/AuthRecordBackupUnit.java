/*
 * Writes a site's authentication records from a recent time window into one backup entry, reading
 * them page by page. The repository is first asked for a count over the window from startTime to
 * endTime. If historyDays is negative or the count is zero, nothing is written. Otherwise one
 * entry keyed by the auth-record restore key is opened, each page's records are written through
 * the writer's object stream, and the entry is closed.
 */
package com.jaltatia.omada.service.site.authentication.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import com.jaltatia.omada.backup.io.BackupWriter;
/**
 * process auth record backup
 */
@KeepClassNameAndSetter
public class AuthRecordBackupUnit extends BackupUnit {

    @Autowired
    private AuthRecordRepository authRecordRepository;

    /**
     * Writes the site's auth records of the last historyDays days (0 means all, negative means none).
     *
     * @param outputStreamFactory output stream
     * @param siteId site
     * @throws IOException exception
     */
    public void backupRecords(BackupWriter outputStreamFactory, String siteId, int historyDays)
            throws IOException, BackupException {
        if (historyDays < 0) { // no backup
            return;
        }
        long endTime = System.currentTimeMillis();
        long startTime;
        if (historyDays == 0) { // all
            startTime = 0L;
        } else { // history date
            startTime = endTime - TimeUnit.DAYS.toMillis(historyDays);
        }
        // Counting first lets an empty window return before newEntry, so no empty entry is
        // written.
        long total = authRecordRepository.countBySiteAndStartBetween(siteId, startTime, endTime);
        if (total == 0) {
            return;
        }

        int size = 1000;
        // Ceiling division: 2500 records with size 1000 gives 2499 / 1000 + 1 = 3 pages, and since
        // total is at least 1 here, the result is never zero.
        long totalPage = (total - 1) / size + 1;
        outputStreamFactory.newEntry(RestoreKey.AUTH_RECORD.getKey());
        for (int i = 0; i < totalPage; i++) {
            List<AuthRecordDO> records = authRecordRepository.findBySiteAndStartBetweenWithPage(siteId, startTime,
                    endTime, new QueryPage(i, size));
            // A null or empty page is skipped and later pages are still requested.
            if (CollectionUtils.isEmpty(records)) {
                continue;
            }
            for (AuthRecordDO authRecordDO : records) {
                // remove id
                authRecordDO.setId(null);
                outputStreamFactory.getObjectStream().writeObject(authRecordDO);
            }
        }
        outputStreamFactory.closeEntry();
    }

}
