/*
 * Restores MAC filter lists from an older backup format that arrives as a map of keyed values.
 * restore reads the site keys stored under "siteKey". For each site, restoreSiteMacFilters reads
 * that site's station MAC lists under BackupKey.KEY_STATION suffixed with the site key. Each list
 * whose name is not yet a MAC filter in the site becomes a new MacFilterDO, with a fresh entry id
 * and one MacAddressDO per address. Lists whose name already exists are left untouched, so running
 * the restore again creates no duplicates.
 */
package com.jaltatia.omada.service.site.profiles.backup.restore;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.dto.v310.MacAddressOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.ssidemberd.StationMacListOverdue;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacAddressDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacFilterDO;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.MacFilterRepository;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.util.CastUtils;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
@KeepClassNameAndSetter
public class ProfileRestoreUnitV30100 extends OverdueRestoreUnit {

    private static final Logger log = LoggerFactory.getLogger(ProfileRestoreUnitV30100.class);

    @Autowired
    private MacFilterRepository macFilterRepository;
    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;

    @Override
    public void restore(ImmutableMap<String, Object> bkMap) throws RestoreException {

        // get siteKey list
        List<String> siteKeyList = (List<String>) CastUtils.cast(bkMap.get("siteKey"));
        // A missing key also ends here, because ImmutableMap.get returns null and isEmpty treats
        // null as empty.
        if (CollectionUtils.isEmpty(siteKeyList))
            return;

        for (String siteKey : siteKeyList) {
            restoreSiteMacFilters(bkMap, siteKey);

        }
    }

    private void restoreSiteMacFilters(ImmutableMap<String, Object> bkMap, String siteKey) {

        List<StationMacListOverdue> macListOverdues = (List<StationMacListOverdue>) CastUtils.cast(bkMap.get(BackupKey.KEY_STATION.withSuffix(siteKey)));
        // Sites with no stored station lists are skipped without any repository call.
        if (CollectionUtils.isEmpty(macListOverdues))
            return;

        List<MacFilterDO> macFilterDOS = new ArrayList<>();

        for (StationMacListOverdue macListOverdue : macListOverdues) {
            // Matching is by site and name only, so an existing filter keeps its own addresses
            // even if the backup copy lists different ones.
            MacFilterDO macFilterDO = macFilterRepository.findBySiteAndName(siteKey, macListOverdue.getName());
            if (macFilterDO != null)
                continue;

            // Only the name and site come from the backup; the entry id and each address's rule id
            // are drawn fresh from the site's sequences rather than copied.
            macFilterDO = new MacFilterDO();
            macFilterDO.setName(macListOverdue.getName());
            macFilterDO.setSite(siteKey);
            Integer entryId = mongoSequenceRepository.getSequenceStartNumber(siteKey, macFilterDO);
            macFilterDO.setEntryId(entryId);

            // check address list, discard this record if it is null/empty.
            if (CollectionUtils.isEmpty(macListOverdue.getAddresseList())) {
                // A list with no addresses produces no filter and is only logged.
                log.warn("Discard macfilter {} with empty maclist.", macListOverdue.getName());
                continue;
            }

            // macAddress list
            List<MacAddressDO> macAddressList = new ArrayList<>();
            for (MacAddressOverdue addressOverdue : macListOverdue.getAddresseList()) {
                MacAddressDO macAddressDO = new MacAddressDO();
                // Each address gets its own rule id, requested with the site key and its parent
                // filter passed alongside the new address.
                Integer ruleId = mongoSequenceRepository.getStartNumberWithExternalParam(siteKey, macAddressDO, macFilterDO);
                macAddressDO.setRuleId(ruleId);
                // The old description field becomes the address name and the old address field
                // becomes macAddress.
                macAddressDO.setName(addressOverdue.getDescription());
                macAddressDO.setMacAddress(addressOverdue.getAddress());
                macAddressList.add(macAddressDO);
            }
            macFilterDO.setMacList(macAddressList);

            macFilterDOS.add(macFilterDO);
            macFilterRepository.saveAll(macFilterDOS);
        }
    }
}
