/*
 * Imports local users from a backup into a given site, streaming the JSON array and saving
 * entities in batches of 1000. Each user gets a fresh id, the target site and a zeroed usage
 * count. Its rate limit and portal references are rewritten through id2IdTable, which maps old ids
 * to new ones for each kind of record. Once the repository holds 50000 users, the remaining
 * elements are still read but dropped.
 */
package com.jaltatia.omada.service.site.portal.backup.siteimport;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.common.collect.Lists;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;
import com.jaltatia.omada.domain.repository.omada.site.LocalUserRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class LocalUserSiteImportUnit implements SiteImportUnit {
    private static final Logger logger = LoggerFactory.getLogger(LocalUserSiteImportUnit.class);

    @Autowired
    private LocalUserRepository localUserRepository;

    @Override
    public void importSite(BackupReader backupReader, String[] fullDataPathInZip, String siteId, Map<String, Map<String, String>> id2IdTable) throws IOException {
        JsonParser parser = backupReader.getParser();
        parser.nextToken();
        List<LocalUserDO> localUserDOS = new ArrayList<>(1000);
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            LocalUserDO localUserDO = parser.readValueAs(LocalUserDO.class);
            if (localUserDO == null) {
                continue;
            }
            // count() only sees batches already saved, so up to 999 buffered users are not yet
            // counted; skipped elements are still read, which lets the parser reach the closing
            // bracket.
            if (localUserRepository.count() >= 50000) {
                continue;
            }

            // A null id makes the save create a new record instead of reusing the id from the
            // backup.
            localUserDO.setId(null);
            localUserDO.setSite(siteId);
            localUserDO.setUsed(0);
            if (localUserDO.getRateLimitId() != null) {
                // An old id with no mapping is logged and then stored as null, which leaves the
                // user without a rate limit.
                String newRateLimitId = id2IdTable.get(RestoreKey.RATE_LIMIT.getKey()).get(localUserDO.getRateLimitId());
                if (newRateLimitId == null) {
                    logger.error("Rate limit profile id not found, id : {}", localUserDO.getRateLimitId());
                }
                localUserDO.setRateLimitId(newRateLimitId);
            }
            if (!CollectionUtils.isEmpty(localUserDO.getPortals())) {
                List<String> newPortalIds = Lists.newArrayList();
                // The order of portals is kept, and an old portal id with no mapping is added as
                // null.
                localUserDO.getPortals().forEach((oldPortalId -> newPortalIds.add(id2IdTable.get(RestoreKey.PORTAL.getKey()).get(oldPortalId))));
                localUserDO.setPortals(newPortalIds);
            }
            localUserDOS.add(localUserDO);
            if (localUserDOS.size() >= 1000) {
                localUserRepository.saveAll(localUserDOS);
                localUserDOS.clear();
            }
        }
        localUserRepository.saveAll(localUserDOS);
    }

    /**
     * Only the streaming overload above imports anything; this entry point returns null.
     */
    @Override
    public OperationResponse importSite(Object jsonObject, String siteId, Map<String, Map<String, String>> id2IdTable) throws IOException {
        return null;
    }
}
