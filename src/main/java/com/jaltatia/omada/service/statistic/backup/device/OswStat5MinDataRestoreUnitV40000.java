/*
 * Reads lists of OswStat5MinDO from a backup stream and saves them, up to the quota
 * RestoreQuota.remainingQuotaOfType gives for FIVE_MIN data. restore advances one token, then
 * walks tokens until an END_ARRAY. At each START_ARRAY it steps once more, reads a list, and saves
 * as much of it as the quota allows. The running total of saved rows is passed back on every list,
 * so the cap covers the whole section.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.constant.RestoreDataType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.statistic.OswStat5MinDO;
import com.jaltatia.omada.domain.repository.data.statistic.OswStat5MinRepository;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@Slf4j
@KeepClassNameAndSetter
public class OswStat5MinDataRestoreUnitV40000 extends RestoreUnit {
    @Autowired
    private OswStat5MinRepository repository;

    @Override
    public void restore(BackupReader reader, String[] siteIdArr, Map<RestoreKey, Object> restoreParams) throws IOException, RestoreException {
        // Counts only rows actually saved; this is the figure given to RestoreQuota for each list.
        int total = 0;

        // Advances once before the loop; the loop then ends at the first END_ARRAY it meets after
        // this token.
        reader.nextToken();
        while (reader.nextToken() != JsonToken.END_ARRAY) {
            // Any token other than START_ARRAY is passed over without reading.
            if (!reader.currentToken().equals(JsonToken.START_ARRAY)) {
                continue;
            }
            reader.nextToken();
            List<OswStat5MinDO> toSave = reader.readListAfterArrays(OswStat5MinDO.class);
            if (!CollectionUtils.isEmpty(toSave)) {
                // If the quota returns 300 and the list holds 1000, rows 0 to 299 are saved and
                // total becomes 300. A result of 0 or less saves nothing from this list, but later
                // lists are still read and dropped.
                int remainQuota = RestoreQuota.remainingQuotaOfType(RestoreDataType.FIVE_MIN, total);
                if (remainQuota > 0) {
                    int endIndex = Math.min(toSave.size(), remainQuota);
                    // The subList end is exclusive, so exactly endIndex rows are saved.
                    repository.saveAll(toSave.subList(0, endIndex));
                    total += endIndex;
                }
            }
        }
        log.debug("switch 5min restore finished");
    }

    public OswStat5MinRepository getRepository() {
        return repository;
    }

    public void setOswStat5MinRepository(OswStat5MinRepository repository) {
        this.repository = repository;
    }
}
