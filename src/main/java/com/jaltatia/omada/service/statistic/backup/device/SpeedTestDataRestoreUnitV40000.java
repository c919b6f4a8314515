/*
 * Reads the speed test section of a backup and saves its records, limited by the default client
 * quota instead of a per-type one. restore skips the section's opening token and deserializes each
 * nested page array. It saves only as many records as the default quota minus the running count
 * allows, and reads but drops any page once that quota is spent.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.statistic.SpeedTestDataDO;
import com.jaltatia.omada.domain.repository.data.statistic.SpeedTestDataRepository;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class SpeedTestDataRestoreUnitV40000 extends RestoreUnit {

    @Autowired
    private SpeedTestDataRepository speedTestDataRepository;

    @Override
    public void restore(BackupReader reader, String[] allowModels,
                        Map<RestoreKey, Object> params) throws IOException, RestoreException {

        // Records saved so far; subtracted from the default quota on each page.
        int usedCount = 0;
        reader.nextToken();
        while (reader.nextToken() != JsonToken.END_ARRAY) {
            if (reader.currentToken().equals(JsonToken.START_ARRAY)) {
                // Steps into the page array so that readListAfterArrays starts at its first
                // element.
                reader.nextToken();
                List<SpeedTestDataDO> reportList = reader.readListAfterArrays(SpeedTestDataDO.class);
                if (CollectionUtils.isEmpty(reportList)) {
                    continue;
                }
                int defaultQuota = RestoreQuota.remainingDefaultQuota(usedCount);
                // do not restore if there is not have default quota
                if (defaultQuota <= 0) {
                    continue;
                }

                // restore according to restore grant
                int count = Math.min(reportList.size(), defaultQuota);
                // Example: with a default quota of 1,500 and two pages of 1000, the first page
                // saves 1000 and the second saves 500. Any further page is read and dropped.
                speedTestDataRepository.saveAll(reportList.subList(0, count));
                usedCount += count;
            }
        }
    }
}
