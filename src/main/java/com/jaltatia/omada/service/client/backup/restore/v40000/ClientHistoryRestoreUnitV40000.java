/*
 * Streams client history records from the reader's JSON array and saves them to the history
 * repository in batches of 1000. Saving stops once the room left under the history quota is used.
 * Each record's id is cleared, so the backup's id is never written back.
 */
package com.jaltatia.omada.service.client.backup.restore.v40000;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;
import com.jaltatia.omada.domain.repository.data.ClientHistoryRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ClientHistoryRestoreUnitV40000 extends RestoreUnit {

    @Autowired
    private ClientHistoryRepository historyRepository;

    public void restore(
            BackupReader reader,
            String[] previousDependencies,
            Map<RestoreKey, Object> previousResult
    ) throws IOException {
        JsonParser jsonParser = reader.getJsonParser();
        long exist = historyRepository.count();
        // For example, a limit of 10000 with 9990 records stored leaves room for 10, and any count
        // at or above the limit leaves none, so every entry is skipped.
        long quota = ClientQuota.getMaxClientHistories() - exist;
        long current = 0;

        jsonParser.nextToken(); // move to start array
        List<ClientHistoryDO> buffer = new ArrayList<>(1000);
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            // Entries beyond the quota are still read so the parser moves past each object; they
            // are simply not buffered.
            ClientHistoryDO clientHistoryDO = jsonParser.readValueAs(ClientHistoryDO.class);
            // restore up to quota
            if (current >= quota) {
                continue;
            }
            clientHistoryDO.setId(null);
            buffer.add(clientHistoryDO);
            current += 1;
            // The final saveAll after the loop writes whatever is left under 1000, possibly
            // nothing.
            if( buffer.size() >= 1000 ){
                historyRepository.saveAll(buffer);
                buffer.clear();
            }
        }
        historyRepository.saveAll(buffer);
    }

}
