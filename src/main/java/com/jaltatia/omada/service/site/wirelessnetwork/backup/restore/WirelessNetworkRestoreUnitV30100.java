/*
 * Converts per-site backup entries for WLAN groups, SSIDs, MAC filters and RADIUS MAC
 * authentication into the current entities and stores them. restore walks each site in the siteKey
 * list, restoring WLAN groups first and then building one SsidDO per backed-up SSID. Each SsidDO
 * gets rate limits and a default security block, which the WEP, WPA or PSK step then overwrites.
 * It also gets a MAC filter, resolved through the backed-up station MAC lists to a filter already
 * in the repository, and fixed schedule and rate control values. A site's SSIDs are saved in one
 * batch before RADIUS MAC auth is restored, because that step looks the saved SSIDs up by site,
 * wlanId and name.
 */
package com.jaltatia.omada.service.site.wirelessnetwork.backup.restore;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.dto.v310.SsidOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.WlanGroupOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.ssidemberd.StationMacListOverdue;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacFilterDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.PskSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.RateAndBeaconCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.RateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.WepKeySettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.WpaSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MacAuthDO;
import com.jaltatia.omada.domain.repository.omada.site.MacFilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.MacAuthRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RadiusProfileRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.util.CastUtils;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
@KeepClassNameAndSetter
public class WirelessNetworkRestoreUnitV30100 extends OverdueRestoreUnit {
    private static final Logger logger = LoggerFactory.getLogger(WirelessNetworkRestoreUnitV30100.class);

    @Autowired
    private WlanGroupRepository wlanGroupRepository;

    @Autowired
    private SsidRepository ssidRepository;

    @Autowired
    private RadiusProfileRepository radiusProfileRepository;

    @Autowired
    private MacFilterRepository macFilterRepository;

    @Autowired
    private MacAuthRepository macAuthRepository;

    /**
     * Expects siteKey to map to a list of site names, and the per-site keys built with
     * withSuffix(site) to map to lists of WLAN groups, SSIDs and station MAC lists. A missing or
     * empty site list ends the restore without any change.
     */
    @Override
    public void restore(ImmutableMap<String, Object> overdueEntries) throws RestoreException {
        List<String> sites = CastUtils.cast(overdueEntries.get("siteKey"));
        if (CollectionUtils.isEmpty(sites))
            return;

        // For each site, WLAN groups are restored before SSIDs. The station MAC lists of the same
        // site are passed along so each SSID's MAC filter id can be matched against them.
        for (String site : sites) {
            restoreWlanGroups(overdueEntries, site);

            List<StationMacListOverdue> stationMacListOverdueList = CastUtils.cast(
                    overdueEntries.get(BackupKey.KEY_STATION.withSuffix(site)));
            restoreSsids(overdueEntries, site, stationMacListOverdueList);
        }
    }

    /**
     * A backed-up group whose name already exists, looked up with the group's own site field, is
     * not duplicated. The stored record with the current wlanId is deleted for this site, and the
     * found entity is saved again with the backup's wlanId and id. Any other group becomes a new,
     * non-clone entity, marked primary only when isDefault is exactly TRUE. All new groups are
     * saved together at the end.
     */
    private void restoreWlanGroups(ImmutableMap<String, Object> overdueEntries, String site) {
        List<WlanGroupOverdue> wlanGroups = CastUtils.cast(overdueEntries.get(BackupKey.KEY_WLAN_GROUP.withSuffix(site)));
        if (CollectionUtils.isEmpty(wlanGroups))
            return;

        List<WlanGroupDO> wlanGroupDOList = new ArrayList<>(wlanGroups.size());
        for (WlanGroupOverdue wlanGroupOverdue : wlanGroups) {
            WlanGroupDO dbWlanGroup = new WlanGroupDO();
            WlanGroupDO wlanGroupDO = wlanGroupRepository.findBySiteAndName(wlanGroupOverdue.getSite(),
                    wlanGroupOverdue.getName());
            if (wlanGroupDO != null) {
                // The delete uses the stored wlanId before it is replaced, so the save below
                // writes the group under the backed-up id and wlanId.
                wlanGroupRepository.deleteBySiteAndWlanId(site, wlanGroupDO.getWlanId());
                wlanGroupDO.setWlanId(wlanGroupOverdue.getWlanId());
                wlanGroupDO.setId(wlanGroupOverdue.getId());
                wlanGroupRepository.save(wlanGroupDO);
                continue;
            }
            dbWlanGroup.setName(wlanGroupOverdue.getName());
            dbWlanGroup.setSite(wlanGroupOverdue.getSite());
            dbWlanGroup.setClone(false);
            dbWlanGroup.setWlanId(wlanGroupOverdue.getWlanId());
            // Boolean.TRUE.equals turns a null isDefault into false instead of failing on
            // unboxing.
            dbWlanGroup.setPrimary(java.lang.Boolean.TRUE.equals(wlanGroupOverdue.getIsDefault()));
            wlanGroupDOList.add(dbWlanGroup);
        }
        wlanGroupRepository.saveAll(wlanGroupDOList);
    }

    /**
     * Copies each backed-up SSID field by field, mapping isolation to guestNetEnable and bandInfo
     * to band. The whole list is saved with one saveAll before restoreRadiusMacAuth runs over the
     * same backup list.
     */
    private void restoreSsids(ImmutableMap<String, Object> overdueEntries, String site,
                              List<StationMacListOverdue> stationMacListOverdueList) {
        List<SsidOverdue> ssids = (List<SsidOverdue>) CastUtils.cast(
                overdueEntries.get(BackupKey.KEY_SSID.withSuffix(site)));
        if (CollectionUtils.isEmpty(ssids))
            return;

        List<SsidDO> ssidDOS = new ArrayList<>(ssids.size());
        for (SsidOverdue ssidOverdue : ssids) {
            SsidDO ssidDO = new SsidDO();
            ssidDO.setEntryId(ssidOverdue.getIdInt());
            ssidDO.setName(ssidOverdue.getName());
            ssidDO.setSite(ssidOverdue.getSite());
            ssidDO.setWlanId(ssidOverdue.getWlanId());
            ssidDO.setBand(ssidOverdue.getBandInfo());
            ssidDO.setGuestNetEnable(ssidOverdue.getIsolation());
            ssidDO.setSecurity(ssidOverdue.getSecurityMode());
            ssidDO.setBroadcast(ssidOverdue.getBroadcast());
            ssidDO.setVlanEnable(ssidOverdue.getVlanEnable());
            ssidDO.setVlanId(ssidOverdue.getVlanId());

            // Rate limit and the default security block must be set before the switch, because the
            // security helpers read the default setting objects back from ssidDO and modify them.
            applyRateLimit(ssidDO, ssidOverdue);
            applyDefaultSecurity(ssidDO);
            // Security 0 keeps only the defaults, while 1, 2 and 3 overwrite the WEP, WPA and PSK
            // blocks. Any other value logs a warning and returns from the whole method. In that
            // case no SSID of this site is saved, including those already built in this loop, and
            // RADIUS MAC auth is not restored for the site.
            switch (ssidDO.getSecurity()) {
                case 0:
                    break;
                case 1:
                    applyWepSecurity(ssidDO, ssidOverdue);
                    break;
                case 2:
                    applyWpaSecurity(ssidDO, ssidOverdue);
                    break;
                case 3:
                    applyPskSecurity(ssidDO, ssidOverdue);
                    break;
                default:
                    logger.warn("Omada ssid security type error when migrating to sdn");
                    return;
            }
            // Runs after the security step and may switch MAC filtering back off when the
            // referenced filter cannot be resolved.
            applyMacFilter(ssidDO, ssidOverdue, stationMacListOverdueList, site);
            // Scheduling and both 2.4 GHz and 5 GHz rate control are always restored disabled. The
            // portal is enabled only when portalEnable is exactly TRUE.
            ssidDO.setWlanScheduleEnable(false);
            ssidDO.setPortalEnable(java.lang.Boolean.TRUE.equals(ssidOverdue.getPortalEnable()));
            RateAndBeaconCtrlDO rateAndBeaconCtrlDO = new RateAndBeaconCtrlDO();
            rateAndBeaconCtrlDO.setRate5gCtrlEnable(false);
            rateAndBeaconCtrlDO.setRate2gCtrlEnable(false);
            ssidDO.setRateAndBeaconCtrl(rateAndBeaconCtrlDO);

            ssidDOS.add(ssidDO);
        }
        // Saving must come before restoreRadiusMacAuth, because that method fetches each SSID from
        // the repository by site, wlanId and name to get its stored id.
        ssidRepository.saveAll(ssidDOS);
        restoreRadiusMacAuth(ssids, site);
    }

    /**
     * MAC filtering is enabled exactly when the backup names a macFilterId, and the policy is 1
     * when filteringAction is true, otherwise 0. The id is then resolved to a stored filter; a
     * null or empty result disables filtering again, and the SSID keeps that empty id. Example:
     * macFilterId 5 with no station list of id 5 logs a warning and leaves macFilterEnable false.
     */
    private void applyMacFilter(SsidDO ssidDO, SsidOverdue ssidOverdue, List<StationMacListOverdue> stationMacListOverdueList, String site) {
        ssidDO.setMacFilterEnable(ssidOverdue.getMacFilterId() != null);
        if (!ssidDO.getMacFilterEnable())
            return;

        ssidDO.setPolicy(ssidOverdue.getFilteringAction().booleanValue() ? 1 : 0);
        if (ssidOverdue.getMacFilterId() != null) {
            String macFilterId = findMacFilterId(ssidOverdue, stationMacListOverdueList, site);
            if (StringUtil.isEmpty(macFilterId)) {
                logger.warn("The maclist of macfilter {} associated with ssid is empty.", ssidOverdue.getMacFilterId());
                ssidDO.setMacFilterEnable(false);
            }
            ssidDO.setMacFilterId(macFilterId);
        }
    }

    /**
     * Handles only SSIDs whose RADIUS MAC auth block exists with its enable flag set. Each one
     * gets its own saved profile, named RADIUS_ plus the SSID name, with accounting off. Its
     * stored SSID id is appended to the site's single macAuth setting, which is switched on. That
     * setting holds one radiusProfileId, mac format and empty-password flag, so each later SSID
     * overwrites them. With enabled SSIDs A then B, the setting lists both ids but points at B's
     * profile.
     */
    private void restoreRadiusMacAuth(List<SsidOverdue> ssidOverdueList, String site) {
        for (SsidOverdue ssidOverdue : ssidOverdueList) {
            if (ssidOverdue.getRadiusMacAuth() == null || !ssidOverdue.getRadiusMacAuth().getRadiusMacAuthEnable()) {
                continue;
            }
            RadiusProfileDO radiusProfileDO = new RadiusProfileDO();
            radiusProfileDO.setSite(site);
            radiusProfileDO.setName("RADIUS_" + ssidOverdue.getName());
            radiusProfileDO.setRadiusServerIp(ssidOverdue.getRadiusMacAuth().getAuthServerIp());
            radiusProfileDO.setRadiusPwd(ssidOverdue.getRadiusMacAuth().getAuthServerPassword());
            radiusProfileDO.setRadiusPort(ssidOverdue.getRadiusMacAuth().getAuthServerPort());
            radiusProfileDO.setRadiusAccountingEnable(false);
            RadiusProfileDO dbProfileDO = radiusProfileRepository.save(radiusProfileDO);
            String radiusProfileId = dbProfileDO.getId();

            // MAC-based authentication ssids config
            MacAuthDO macAuth = macAuthRepository.findByKeyAndSite("macAuth", site);
            macAuth.setEnable(true);
            // A setting without an ssids list gets a new one; otherwise the id is appended to the
            // existing list, so an id already present is added again.
            if (macAuth.getSsids() == null) {
                List<String> ssids = new ArrayList<>();
                String id = ssidRepository.findBySiteAndWlanIdAndName(site, ssidOverdue.getWlanId(), ssidOverdue.getName()).getId();
                ssids.add(id);
                macAuth.setSsids(ssids);
            } else {
                String id = ssidRepository.findBySiteAndWlanIdAndName(site, ssidOverdue.getWlanId(), ssidOverdue.getName()).getId();
                macAuth.getSsids().add(id);
            }
            macAuth.setRadiusProfileId(radiusProfileId);
            macAuth.setMabEnable(false);
            macAuth.setMacFormat(ssidOverdue.getRadiusMacAuth().getMacFormat());
            macAuth.setEmptyPwdEable(java.lang.Boolean.TRUE.equals(ssidOverdue.getRadiusMacAuth().getEmptyPassword()));
            // Saving inside the loop means the next enabled SSID reloads the setting with this id
            // already in its list.
            macAuthRepository.save(macAuth);
        }
    }

    /**
     * Builds and saves a RADIUS profile for a WPA SSID from its server address, password and port,
     * taking the site from the SSID entry itself, and returns the saved profile's id. Without an
     * accounting block, accounting is off and the interim and accounting server fields stay unset.
     * With one, both flags are true only when exactly TRUE, and the other values are copied as
     * given.
     */
    private String createRadiusProfile(SsidOverdue ssidOverdue) {
        RadiusProfileDO radiusProfileDO = new RadiusProfileDO();
        radiusProfileDO.setSite(ssidOverdue.getSite());
        radiusProfileDO.setName("RADIUS_" + ssidOverdue.getName());
        radiusProfileDO.setRadiusServerIp(ssidOverdue.getRadiusServerIp());
        radiusProfileDO.setRadiusPwd(ssidOverdue.getRadiusPasswordEnt());
        radiusProfileDO.setRadiusPort(ssidOverdue.getRadiusPort());
        if (ssidOverdue.getRadiusAccounting() == null) {
            radiusProfileDO.setRadiusAccountingEnable(false);
        } else {
            radiusProfileDO.setRadiusAccountingEnable(java.lang.Boolean.TRUE.equals(ssidOverdue.getRadiusAccounting().getRadiusAccountingEnable()));
            radiusProfileDO.setInterimUpdateEnable(java.lang.Boolean.TRUE.equals(ssidOverdue.getRadiusAccounting().getInterimUpdateEnable()));
            radiusProfileDO.setInterimUpdateInterval(ssidOverdue.getRadiusAccounting().getInterimUpdateInterval());
            radiusProfileDO.setAccountingServerIp(ssidOverdue.getRadiusAccounting().getAccountingServerIp());
            radiusProfileDO.setAccountingServerPort(ssidOverdue.getRadiusAccounting().getAccountingServerPort());
            radiusProfileDO.setAccountingServerPwd(ssidOverdue.getRadiusAccounting().getAccountingServerPassword());
        }
        RadiusProfileDO savedRadiusProfile = radiusProfileRepository.save(radiusProfileDO);
        return savedRadiusProfile.getId();
    }

    /**
     * Resolves a backed-up filter id in three steps: find the station MAC list with that id, take
     * its name, then fetch the MacFilterDO stored for this site under that name. Any missing step
     * logs a warning and returns null, which makes the caller disable filtering.
     */
    private String findMacFilterId(SsidOverdue ssidOverdue, List<StationMacListOverdue> stationMacListOverdueList, String site) {
        StationMacListOverdue stationMacListOverdue = findMacListById(ssidOverdue.getMacFilterId(), stationMacListOverdueList);
        if (stationMacListOverdue == null) {
            logger.warn("Can not find macfilter with macfilterId {}", ssidOverdue.getMacFilterId());
            return null;
        }
        MacFilterDO macFilterDO = macFilterRepository.findBySiteAndName(site, stationMacListOverdue.getName());
        if (macFilterDO == null) {
            logger.warn("OmadaMacfilter member is empty.");
            return null;
        }
        String macFilterId = macFilterDO.getId();
        if (StringUtil.isEmpty(macFilterId)) {
            logger.warn("Can not find macfilter from database.");
            return null;
        }
        return macFilterId;
    }

    /**
     * Each direction is enabled only when a rate limit block exists and its value is nonzero, and
     * the type is always 0. Example: downLimit 2048 and upLimit 0 give download enabled at 2048
     * and upload disabled at 0. Nonzero values are cast to int before they are stored.
     */
    private void applyRateLimit(SsidDO ssidDO, SsidOverdue ssidOverdue) {
        RateLimitSettingDO rateLimit = new RateLimitSettingDO();
        if (ssidOverdue.getRateLimit() == null || ssidOverdue.getRateLimit().getDownLimit() == 0) {
            rateLimit.setDownLimitEnable(false);
            rateLimit.setDownLimitType(0);
            rateLimit.setDownLimit(0);
        } else {
            rateLimit.setDownLimitEnable(true);
            rateLimit.setDownLimitType(0);
            rateLimit.setDownLimit((int) ssidOverdue.getRateLimit().getDownLimit());
        }
        if (ssidOverdue.getRateLimit() == null || ssidOverdue.getRateLimit().getUpLimit() == 0) {
            rateLimit.setUpLimitEnable(false);
            rateLimit.setUpLimitType(0);
            rateLimit.setUpLimit(0);
        } else {
            rateLimit.setUpLimitEnable(true);
            rateLimit.setUpLimitType(0);
            rateLimit.setUpLimit((int) ssidOverdue.getRateLimit().getUpLimit());
        }
        ssidDO.setRateLimit(rateLimit);
    }

    /**
     * Every SSID gets all three security blocks with these fixed values, whatever its mode. The
     * apply*Security helpers later fetch these same objects and overwrite only the block for the
     * chosen mode, so this must run before them.
     */
    private void applyDefaultSecurity(SsidDO ssidDO) {
        WpaSettingDO wpaSetting = new WpaSettingDO();
        wpaSetting.setVersionEnt(2);
        wpaSetting.setEncryptionEnt(3);
        wpaSetting.setRekeyInterval(0);
        ssidDO.setWpaSetting(wpaSetting);

        PskSettingDO pskSetting = new PskSettingDO();
        pskSetting.setVersionPsk(2);
        pskSetting.setEncryptionPsk(3);
        pskSetting.setRekeyPskInterval(0);
        ssidDO.setPskSetting(pskSetting);

        WepKeySettingDO wepKeySetting = new WepKeySettingDO();
        wepKeySetting.setWepType(3);
        wepKeySetting.setWepKeyIndex(1);
        ssidDO.setWepKeySetting(wepKeySetting);
    }

    /**
     * Group key rekeying is enabled only for a non-null, nonzero update period, and the period is
     * copied even when null. Example: 3600 enables rekeying with interval 3600, while 0 disables
     * it and stores 0. A RADIUS profile is created and saved here, before the SSID itself is
     * saved.
     */
    private void applyWpaSecurity(SsidDO ssidDO, SsidOverdue ssidOverdue) {
        WpaSettingDO wpaSettingDO = ssidDO.getWpaSetting();
        wpaSettingDO.setVersionEnt(ssidOverdue.getVersionEnt());
        wpaSettingDO.setEncryptionEnt(ssidOverdue.getEncryptionEnt());
        wpaSettingDO.setGikRekeyEnable(ssidOverdue.getUpdatePeriodEnt() != null && ssidOverdue.getUpdatePeriodEnt() != 0);
        wpaSettingDO.setRekeyInterval(ssidOverdue.getUpdatePeriodEnt());
        wpaSettingDO.setIntervalType(0);
        wpaSettingDO.setRadiusProfileId(createRadiusProfile(ssidOverdue));
        ssidDO.setWpaSetting(wpaSettingDO);
    }

    /**
     * Follows the same rekey rule as the WPA case but uses the PSK update period. The passphrase
     * is copied into securityKey, and no RADIUS profile is created.
     */
    private void applyPskSecurity(SsidDO ssidDO, SsidOverdue ssidOverdue) {
        PskSettingDO pskSettingDO = ssidDO.getPskSetting();
        pskSettingDO.setVersionPsk(ssidOverdue.getVersionPsk());
        pskSettingDO.setEncryptionPsk(ssidOverdue.getEncryptionPsk());
        pskSettingDO.setGikRekeyPskEnable(ssidOverdue.getUpdatePeriodPsk() != null && ssidOverdue.getUpdatePeriodPsk() != 0);
        pskSettingDO.setRekeyPskInterval(ssidOverdue.getUpdatePeriodPsk());
        pskSettingDO.setIntervalPskType(0);
        pskSettingDO.setSecurityKey(ssidOverdue.getWirelessPasswordPsk());
        ssidDO.setPskSetting(pskSettingDO);
    }

    /**
     * Copies the key index, the mode, and all four key slots with their formats and types straight
     * from the backup, replacing the default type and index set earlier.
     */
    private void applyWepSecurity(SsidDO ssidDO, SsidOverdue ssidOverdue) {
        WepKeySettingDO wepKeySettingDO = ssidDO.getWepKeySetting();
        wepKeySettingDO.setWepKeyIndex(ssidOverdue.getWepKeyIndex());
        wepKeySettingDO.setWepType(ssidOverdue.getWepMode());
        wepKeySettingDO.setWepKeyValue1(ssidOverdue.getWepKeyValue1());
        wepKeySettingDO.setWepKeyValue2(ssidOverdue.getWepKeyValue2());
        wepKeySettingDO.setWepKeyValue3(ssidOverdue.getWepKeyValue3());
        wepKeySettingDO.setWepKeyValue4(ssidOverdue.getWepKeyValue4());
        wepKeySettingDO.setWepKeyFormat1(ssidOverdue.getWepKeyFormat1());
        wepKeySettingDO.setWepKeyFormat2(ssidOverdue.getWepKeyFormat2());
        wepKeySettingDO.setWepKeyFormat3(ssidOverdue.getWepKeyFormat3());
        wepKeySettingDO.setWepKeyFormat4(ssidOverdue.getWepKeyFormat4());
        wepKeySettingDO.setWepKeyType1(ssidOverdue.getWepKeyType1());
        wepKeySettingDO.setWepKeyType2(ssidOverdue.getWepKeyType2());
        wepKeySettingDO.setWepKeyType3(ssidOverdue.getWepKeyType3());
        wepKeySettingDO.setWepKeyType4(ssidOverdue.getWepKeyType4());
        ssidDO.setWepKeySetting(wepKeySettingDO);
    }

    /**
     * Scans the list in order and returns the first entry whose id equals macListId;
     * Objects.equals avoids a failure when an id is null. A null or empty list returns null.
     */
    private StationMacListOverdue findMacListById(Integer macListId, List<StationMacListOverdue> stationMacListOverdueList) {
        if (!CollectionUtils.isEmpty(stationMacListOverdueList)) {
            for (StationMacListOverdue stationMacListOverdue : stationMacListOverdueList) {
                if (Objects.equals(stationMacListOverdue.getId(), macListId)) {
                    return stationMacListOverdue;
                }
            }
        }
        return null;
    }
}
