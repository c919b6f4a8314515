/*
 * Reads the hourly switch statistics section of a backup and saves its records, limited by the
 * OSW_HOUR quota. restore walks the JSON tokens and deserializes each nested page array. It then
 * asks RestoreQuota how much quota is left after the records already saved, and stores at most
 * that many. Pages past the quota are still read from the stream but are not stored.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.constant.RestoreDataType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatHourlyDO;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatHourlyRepository;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswStatHourlyDataRestoreUnitV40000 extends RestoreUnit {

    private static final Logger logger = LoggerFactory
        .getLogger(OswStatHourlyDataRestoreUnitV40000.class);

    @Autowired
    private OswStatHourlyRepository oswStatHourlyRepository;

    @Override
    public void restore(BackupReader reader, String[] allowModels,
                        Map<RestoreKey, Object> params) throws IOException, RestoreException {

        // Running total of saved records, checked against the quota on every page.
        int usedCount = 0;
        // Steps past the section's opening token before the loop looks for page arrays.
        reader.nextToken();
        // Loops until an END_ARRAY token; any token other than START_ARRAY is passed over.
        while (reader.nextToken() != JsonToken.END_ARRAY) {
            if (reader.currentToken().equals(JsonToken.START_ARRAY)) {
                // Moves onto the first element of the page array before the list is read.
                reader.nextToken();
                List<OswStatHourlyDO> reportList = reader.readListAfterArrays(OswStatHourlyDO.class);
                if (CollectionUtils.isEmpty(reportList)) {
                    continue;
                }
                // Remaining quota is the type's total minus usedCount, so it shrinks as pages are
                // saved and can reach zero or below.
                int quotaOfType = RestoreQuota.remainingQuotaOfType(RestoreDataType.OSW_HOUR, usedCount);
                // do not restore if there is not quota
                if (quotaOfType <= 0) {
                    continue;
                }

                // restore according to restore grant
                int count = Math.min(reportList.size(), quotaOfType);
                // Example: with a quota of 2,500 and pages of 1000, the first two pages save 1000
                // each and the third saves 500. Later pages find 0 remaining and are skipped.
                oswStatHourlyRepository.saveAll(reportList.subList(0, count));
                usedCount += count;
            }
        }
        logger.debug("switch hourly restore finished");
    }

    public OswStatHourlyRepository getOswStatHourlyRepository() {
        return oswStatHourlyRepository;
    }

    public void setOswStatHourlyRepository(OswStatHourlyRepository oswStatHourlyRepository) {
        this.oswStatHourlyRepository = oswStatHourlyRepository;
    }
}
