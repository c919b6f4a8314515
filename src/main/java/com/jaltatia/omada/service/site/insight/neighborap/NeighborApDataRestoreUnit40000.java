/*
 * Reads neighbor-AP lists back from a backup stream and saves them, capping the total saved by
 * NeighborApQuota. After the first token, each nested START_ARRAY introduces one list, and the
 * loop stops at the next END_ARRAY token. restoredNum carries the running total between lists, so
 * the quota applies to the whole restore and not to each list.
 */
package com.jaltatia.omada.service.site.insight.neighborap;

import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.data.NeighborApDO;
import com.jaltatia.omada.domain.repository.data.NeighborApRepository;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class NeighborApDataRestoreUnit40000 extends RestoreUnit {

    @Autowired
    private NeighborApRepository neighborApRepository;

    public void restore(BackupReader reader, String[] lastRestoreResult, Map<RestoreKey, Object> assistData)
            throws IOException, RestoreException {

        // Consumes the first token before the loop, which then reads token by token.
        reader.nextToken();
        int restoredNum = 0;
        while(reader.nextToken() != JsonToken.END_ARRAY) {
            if(reader.currentToken().equals(JsonToken.START_ARRAY)) {
                reader.nextToken();
                List<NeighborApDO> neighborApDOList = reader.readListAfterArrays(NeighborApDO.class);
                if(!CollectionUtils.isEmpty(neighborApDOList)) {
                    // Example: with a quota of 10,000, 9,500 already saved and a list of 1,000,
                    // the remaining quota is 500, so only the first 500 are saved. Later lists are
                    // still read, which keeps the stream position aligned, but none of them are
                    // saved.
                    int remainingQuota = NeighborApQuota.remainingQuota(restoredNum);
                    if(remainingQuota > 0) {
                        int restoreNum = Math.min(neighborApDOList.size(), remainingQuota);
                        neighborApRepository.saveAll(neighborApDOList.subList(0, restoreNum));
                        restoredNum += restoreNum;
                    }
                }
            }
        }

    }
}
