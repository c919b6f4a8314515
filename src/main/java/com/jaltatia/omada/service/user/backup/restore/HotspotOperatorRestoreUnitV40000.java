/*
 * Restores hotspot operators from a backup in two steps. The reader-based restore reads the
 * operator list and stores it in ValueCache under OPERATORS, without touching the repository. The
 * Object-based restore casts its argument to an operator list and saves the entries in order while
 * the stored total stays below the client quota. Neither method uses fileNames or dataMap.
 */
package com.jaltatia.omada.service.user.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;
import com.jaltatia.omada.domain.repository.omada.user.HotspotOperatorRepository;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import com.jaltatia.omada.backup.cache.ValueCache;
@KeepClassNameAndSetter
public class HotspotOperatorRestoreUnitV40000 extends RestoreUnit {

    private static final Logger logger = LoggerFactory.getLogger(HotspotOperatorRestoreUnitV40000.class);

    @Autowired
    private HotspotOperatorRepository hotspotOperatorRepository;

    public void restore(BackupReader reader, String[] fileNames, Map<RestoreKey, Object> dataMap) throws IOException {
        List<HotspotOperatorDO> operators = reader.readList(HotspotOperatorDO.class);
        ValueCache.put(RestoreKey.OPERATORS, operators);
    }

    public void restore(Object object, String[] fileNames, Map<RestoreKey, Object> dataMap) throws IOException {
        List<HotspotOperatorDO> operators = (List<HotspotOperatorDO>) object;
        // The quota is read once, before the loop, so every entry in the list is checked against
        // the same limit.
        final int maxOperators = ClientQuota.maxOperators();
        if (!CollectionUtils.isEmpty(operators)) {
            // Counting starts from the operators already stored. With a quota of 10 and 8 stored,
            // only the first two entries of a five-item list are saved; at the third, the count
            // reaches 10 and the method logs a warning and returns.
            long savedOperators = hotspotOperatorRepository.count();
            for (HotspotOperatorDO operator : operators) {
                if (savedOperators >= maxOperators) {
                    logger.warn("operator num {} has reached maximum", savedOperators);
                    return;
                }
                // Entries are saved as they come, with no check for names that are already stored.
                hotspotOperatorRepository.save(operator);
                savedOperators += 1;
            }
        }
    }
}
