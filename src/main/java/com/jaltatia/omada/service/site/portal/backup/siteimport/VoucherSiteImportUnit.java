/*
 * Imports vouchers from a backup into a given site, streaming the JSON array and saving the kept
 * vouchers in batches of 1000. A voucher is dropped if the repository already holds 50000 vouchers
 * or already has one with the same code. Kept vouchers get a fresh id, the target site and a
 * zeroed usage count. Their rate limit and portal references are rewritten through id2IdTable,
 * which maps old ids to new ones for each kind of record.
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
import com.jaltatia.omada.domain.entity.omada.site.portal.VoucherDO;
import com.jaltatia.omada.domain.repository.omada.site.VoucherRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class VoucherSiteImportUnit implements SiteImportUnit {
    private static final Logger logger = LoggerFactory.getLogger(VoucherSiteImportUnit.class);

    @Autowired
    private VoucherRepository voucherRepository;

    @Override
    public void importSite(BackupReader backupReader, String[] fullDataPathInZip, String siteId, Map<String, Map<String, String>> id2IdTable) throws IOException {
        JsonParser parser = backupReader.getParser();
        parser.nextToken();
        List<VoucherDO> voucherDOS = new ArrayList<>(1000);
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            VoucherDO voucherDO = parser.readValueAs(VoucherDO.class);
            if (voucherDO == null) {
                continue;
            }
            // The limit is checked against saved records only, so vouchers still waiting in the
            // buffer are not counted; dropped elements are still read so the loop reaches the
            // closing bracket.
            if (voucherRepository.count() >= 50000) {
                continue;
            }
            // Only saved vouchers are looked up, so two vouchers with the same code in one unsaved
            // batch both pass this check.
            if (voucherRepository.findByCode(voucherDO.getCode()) != null) {
                continue;
            }
            // Clearing the id makes each save insert a new voucher rather than reuse the backup's
            // id.
            voucherDO.setId(null);
            voucherDO.setSite(siteId);
            voucherDO.setUsed(0);
            if (voucherDO.getRateLimitId() != null) {
                // A rate limit id with no mapping is logged and then stored as null.
                String newRateLimitId = id2IdTable.get(RestoreKey.RATE_LIMIT.getKey()).get(voucherDO.getRateLimitId());
                if (newRateLimitId == null) {
                    logger.error("Rate limit profile id not found, id : {}", voucherDO.getRateLimitId());
                }
                voucherDO.setRateLimitId(newRateLimitId);
            }
            // The buffer holds this same object, so the portal remapping below still reaches the
            // record that gets saved.
            voucherDOS.add(voucherDO);
            if (!CollectionUtils.isEmpty(voucherDO.getPortals())) {
                List<String> newPortalIds = Lists.newArrayList();
                // Portal order is kept, and an unmapped old portal id is added as null.
                voucherDO.getPortals().forEach((oldPortalId -> newPortalIds.add(id2IdTable.get(RestoreKey.PORTAL.getKey()).get(oldPortalId))));
                voucherDO.setPortals(newPortalIds);
            }
            if (voucherDOS.size() >= 1000) {
                voucherRepository.saveAll(voucherDOS);
                voucherDOS.clear();
            }
        }
        voucherRepository.saveAll(voucherDOS);
    }

    /**
     * Only the streaming overload above writes vouchers; this one returns null.
     */
    @Override
    public OperationResponse importSite(Object jsonObject, String siteId, Map<String, Map<String, String>> id2IdTable) throws IOException {
        return null;
    }
}
