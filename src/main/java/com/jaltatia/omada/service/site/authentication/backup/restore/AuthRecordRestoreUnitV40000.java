/*
 * Restores authentication records from a backup JSON array, one element at a time, keeping only as
 * many as the record quota still allows. Kept records have their ids cleared and are saved in
 * batches of 1000, and the last partial batch is saved once the array ends.
 */
package com.jaltatia.omada.service.site.authentication.backup.restore;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class AuthRecordRestoreUnitV40000 extends RestoreUnit {

    @Autowired
    private AuthRecordRepository authRecordRepository;

    @Override
    public void restore(BackupReader reader, String[] tables, Map<RestoreKey, Object> restoreAttrss) throws IOException, RestoreException {
        JsonParser jsonParser = reader.getParser();

        long count = authRecordRepository.count();

        // This is the room left under the quota. For example, a limit of 10000 with 9600 already
        // stored gives 400, so elements 0 to 399 are kept. A result of zero or less skips every
        // element.
        long maxRecords = ClientQuota.getAuthRecordLimit() - count;
        long index = 0L;

        jsonParser.nextToken();
        List<AuthRecordDO> records = new ArrayList<>(1000);
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            // Reading before the limit check consumes skipped elements too, which keeps the parser
            // on element boundaries until END_ARRAY.
            AuthRecordDO record = jsonParser.readValueAs(AuthRecordDO.class);
            if (index++ >= maxRecords) {
                continue;
            }

            record.setId(null);
            records.add(record);

            if (records.size() >= 1000) {
                authRecordRepository.saveAll(records);
                records.clear();
            }
        }
        authRecordRepository.saveAll(records);
    }

}
