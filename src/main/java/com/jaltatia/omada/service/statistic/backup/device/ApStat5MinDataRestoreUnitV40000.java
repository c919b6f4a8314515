/*
 * Restores 5-minute AP statistics from the page arrays written by ApStat5MinDataBackupUnit,
 * stopping once the AP_5MIN restore quota is used up. restore steps the reader into the outer
 * array and treats each nested array as one page. It reads each page as a list and saves as much
 * of it as RestoreQuota still allows, keeping a running total in restored.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.constant.RestoreDataType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.statistic.ApStat5MinDO;
import com.jaltatia.omada.domain.repository.data.statistic.ApStat5MinRepository;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class ApStat5MinDataRestoreUnitV40000 extends RestoreUnit {

    private static final Logger log = LoggerFactory.getLogger(ApStat5MinDataRestoreUnitV40000.class);

    @Autowired
    private ApStat5MinRepository apStat5MinRepository;

    @Override
    public void restore(BackupReader backupReader, String[] fieldsFilter, Map<RestoreKey, Object> specialOptions) throws IOException, RestoreException {
        // This counts only records saved during this call and is handed to RestoreQuota before
        // each page.
        int restored = 0;

        // Moves onto the opening bracket of the outer array, so the loop runs inside it and stops
        // at its matching end.
        backupReader.nextToken();
        while(backupReader.nextToken() != JsonToken.END_ARRAY) {
            if(backupReader.currentToken().equals(JsonToken.START_ARRAY)){
                // Steps past the page's opening bracket to its first record before the list is
                // read.
                backupReader.nextToken();
                List<ApStat5MinDO> list = backupReader.readListAfterArrays(ApStat5MinDO.class);

                if (!CollectionUtils.isEmpty(list)) {
                    // only save as many records as the quota still allows
                    int quotaLeft = RestoreQuota.remainingQuota(RestoreDataType.AP_5MIN, restored);
                    // Once the quota is spent, later pages are still read, which keeps the reader
                    // moving toward the outer END_ARRAY, but nothing more is saved.
                    if(quotaLeft>0) {
                        // For example, a page of 100 records with 40 left saves the first 40 and
                        // adds 40 to restored; subList is a view of list, not a copy.
                        int remain = Math.min(list.size(), quotaLeft);
                        apStat5MinRepository.saveAll(list.subList(0, remain));
                        restored += remain;
                    }
                }
            }
        }

        log.debug("ap5min restore finished");
    }


    public void setApStat5MinRepository(ApStat5MinRepository apStat5MinRepository) {
        this.apStat5MinRepository = apStat5MinRepository;
    }

    public ApStat5MinRepository getApStat5MinRepository() {
        return apStat5MinRepository;
    }
}
