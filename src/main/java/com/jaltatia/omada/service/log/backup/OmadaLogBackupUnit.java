/*
 * Streams the log records inside a retention window into one backup section. It counts the
 * matching records first, then reads them from the repository in pages of 1000 and writes each
 * record to the writer's object stream.
 */
package com.jaltatia.omada.service.log.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.OmadaLogDO;
import com.jaltatia.omada.domain.repository.data.OmadaLogRepository;
import com.jaltatia.omada.domain.repository.filter.query.QueryPage;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OmadaLogBackupUnit extends BackupUnit {

    @Autowired
    private OmadaLogRepository logRepository;

    public void backup(BackupWriter writer, String mode, int retentionDays) throws IOException {
        // A negative retention turns log backup off completely, and not even an empty section is
        // written.
        if (retentionDays < 0) {
            return;
        }

        // Example: retentionDays 7 gives startTime = endTime - 604800000 ms.
        long endTime = System.currentTimeMillis();
        // 0 days means all logs are backed up
        long startTime = retentionDays == 0 ? 0 : (endTime - TimeUnit.DAYS.toMillis(retentionDays));

        // Counting first lets an empty window return before startSection, so no empty section is
        // written.
        long count = logRepository.countByTimeBetween(startTime, endTime);
        if (count == 0) {
            return;
        }

        long pageSize = 1000;
        // Ceiling division: a count of 2500 gives 2499 / 1000 + 1 = 3 pages, and a count of 1000
        // gives 1 page.
        long pageCount = (count - 1) / pageSize + 1;
        writer.startSection(RestoreKey.OMADA_LOG.getKey());
        for (int i = 0; i < pageCount; i++) {
            List<OmadaLogDO> list = logRepository.findByTimeBetweenWithPage(startTime, endTime, new QueryPage(i, (int) pageSize));
            if (!CollectionUtils.isEmpty(list)) {
                for (OmadaLogDO ldo : list) {
                    writer.getObjectStream().writeObject(ldo);
                }
            }
        }
        // Closes the section opened by startSection once every page has been written.
        writer.endSection();
    }
}
