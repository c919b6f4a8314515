/*
 * Implements auth record storage on top of AuthRecordRepository, adding a size check after each
 * save and expiry handling on lookup. Lookups split by device type: an AP leads to a wireless
 * query by SSID name and wlan id, and any other type leads to a wired query by VLAN id. Both paths
 * invalidate records whose end time has passed, drop them from the result and post one
 * AuthExpiredEvent. The wired path also falls back to AP-linked records, filtered by SSID, VLAN
 * and portal. The four setter-injected services must be set before lookups or invalidateBySsid
 * run.
 */
package com.jaltatia.omada.manager.repository.client.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.constant.portal.AuthRecordType;
import com.jaltatia.omada.common.constant.portal.PortalAuthType;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.manager.event.ControllerEventType;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.client.AuthExpiredEvent;
import com.jaltatia.omada.manager.event.client.RefreshVlanEvent;
import com.jaltatia.omada.manager.repository.client.AuthRecordRepoService;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class AuthRecordRepoServiceImpl implements AuthRecordRepoService {

    private static final Logger LOG = LoggerFactory.getLogger(AuthRecordRepoServiceImpl.class);

    @Autowired
    private AuthRecordRepository authRecordRepository;

    @Autowired
    private SsidRepository ssidRepository;

    /**
     * Not autowired, unlike the two repositories above; these four fields are filled only through
     * the setters at the end of the class.
     */
    private SsidRepoService ssidRepoService;

    private ApRepoService apRepoService;

    private EventBusService eventBusService;

    private LanNetworkRepoService lanNetworkRepoService;

    @Override
    public AuthRecordDO save(AuthRecordDO authRecord) {
        // A null record yields null without touching the store or running the limit check.
        if (authRecord == null) {
            return null;
        }
        AuthRecordDO ret = authRecordRepository.save(authRecord);
        // The limit is checked after the write, so the record just saved is kept even when the
        // store is over quota.
        enforceRecordLimit();
        return ret;
    }

    @Override
    public Iterable<AuthRecordDO> saveAll(Iterable<AuthRecordDO> entities) {
        Iterable<AuthRecordDO> ret = authRecordRepository.saveAll(entities);
        // The limit check runs once after the whole batch, not once per record.
        enforceRecordLimit();
        return ret;
    }

    @Override
    public AuthRecordDO findAuthRecordByDevice(DeviceDO device, String site, String clientMac, String ssidName, Integer vid) {
        // Only devices whose type maps to AP take the wireless path; every other type is looked up
        // as wired by vid.
        boolean wireless = DeviceTypeEnum.fromType(device.getType()) == DeviceTypeEnum.AP;
        String wlanId = null;
        if (wireless) {
            // The cast relies on AP-typed devices being ApDO instances.
            wlanId = ((ApDO) device).getWlanId();
        }
        List<AuthRecordDO> recordList = queryRecords(clientMac, site, wireless, ssidName, wlanId, vid);
        // Null here means no live record remains after the expiry filtering done inside the query.
        if (CollectionUtils.isEmpty(recordList)) {
            return null;
        } else {
            // The first record is taken in the order the repository returned them.
            return recordList.get(0);
        }
    }

    @Override
    public List<AuthRecordDO> removeBySsid(String site, String deviceId, String ssidName) {
        return authRecordRepository.findAndDeleteBySsid(site, deviceId, ssidName);
    }

    @Override
    public List<AuthRecordDO> findValidByMacAndSite(String site, String clientMac) {
        // The repository method takes the MAC first, so the arguments are swapped relative to this
        // method's (site, mac) order.
        return authRecordRepository.findByClientMacAndSiteAndValidIsTrue(clientMac, site);
    }

    @Override
    public void clearClientTraffic() {
        authRecordRepository.updateClientTrafficToZero();
    }

    @Override
    public List<AuthRecordDO> findFacebookRecords(String site) {
        return authRecordRepository.findBySiteAndAuthTypeAndValid(site, PortalAuthTypeEnum.FACEBOOK.getValue(), true);
    }

    @Override
    public List<AuthRecordDO> findWirelessRecords(String clientMac, String site, String ssidName, String wlanId) {
        // The interface's deviceId arrives here as the wlan id; the wireless path applies no VLAN
        // filter.
        return queryRecords(clientMac, site, true, ssidName, wlanId, null);
    }

    @Override
    public List<AuthRecordDO> findWiredRecords(String clientMac, String site, Integer vid) {
        // Wired lookups never filter by SSID name or wlan id.
        return queryRecords(clientMac, site, false, null, null, vid);
    }

    @Override
    public List<AuthRecordDO> findAuthenticatedRecords(String clientMac, String site, String ssidName, String deviceId) {
        // The full wireless lookup runs first, including its expiry invalidation and event, before
        // any auth-type filtering.
        List<AuthRecordDO> authRecordDOList = findWirelessRecords(clientMac, site, ssidName, deviceId);
        if (CollectionUtils.isEmpty(authRecordDOList)) {
            // The empty list is immutable, so callers must not add to it.
            return Collections.emptyList();
        }
        // Keeps only SSID_AUTH records, e.g. three live records of which one is SSID_AUTH give a
        // list of one.
        authRecordDOList.removeIf(d -> !Objects.equals(AuthRecordType.SSID_AUTH.value, d.getAuthType()));
        return authRecordDOList;

    }

    @Override
    public void updateClientName(String site, String clientMac, String clientName) {
        authRecordRepository.updateClientNameBySiteAndMac(site, clientMac, clientName);
    }

    @Override
    public List<AuthRecordDO> removeByWlanId(String site, String deviceId) {
        return authRecordRepository.findAndDeleteByWlanId(site, deviceId);
    }

    @Override
    public List<AuthRecordDO> findValidAcctEnabledRecords() {
        return authRecordRepository.findValidAndAcctEnableRecords();
    }

    @Override
    public List<AuthRecordDO> findExpiredRecords(long currentTimeMillis) {
        // Expired here means still flagged valid with an end strictly below the given time;
        // nothing is changed by this query.
        return authRecordRepository.findByValidIsTrueAndEndLessThan(currentTimeMillis);
    }

    @Override
    public AuthRecordDO invalidateRecord(String id) {
        // The query paths below call the same repository method and read the valid flag of its
        // result to decide whether to log an expiry.
        return authRecordRepository.invalidRecordByIdAndValidIsTrue(id);

    }

    @Override
    public void invalidateBySsid(String site, Collection<String> ssidOverrideIds) {
        // A null or empty id collection leaves every record untouched.
        if (CollectionUtils.isEmpty(ssidOverrideIds)) {
            return;
        }
        // The ids are deduplicated into a set before the lookup.
        List<SsidDO> ssids = ssidRepository.findByIdAndSite(new HashSet<>(ssidOverrideIds), site);
        // Ids that match no SSID in this site mean nothing is invalidated.
        if (CollectionUtils.isEmpty(ssids)) {
            return;
        }
        // Groups SSID names by wlan id, e.g. SSIDs A and B on wlan w1 give {w1: {A, B}}.
        Map<String, Set<String>> wlanIdToSsids = new HashMap<>();
        ssids.forEach(ssidDO ->
        {
            Set<String> ssidSet = wlanIdToSsids.computeIfAbsent(ssidDO.getWlanId(), k -> new HashSet<>());
            ssidSet.add(ssidDO.getName());
        });
        // include SSID names overridden on individual APs
        List<ApDO> aps = apRepoService.getApsBySite(site);
        if (!CollectionUtils.isEmpty(aps)) {
            aps.forEach(ap -> {
                List<SsidOverrideDO> items = ap.getSsidOverrides();
                items.forEach(x -> {
                    // APs on a wlan with no invalidated SSID get null here and contribute nothing.
                    Set<String> names = wlanIdToSsids.get(ap.getWlanId());
                    // An override name is added only when its global SSID is already in the wlan's
                    // set, e.g. an AP on w1 renaming A to A2 makes the set {A, B, A2}.
                    if (names != null && names.contains(x.getGlobalSsid())) {
                        names.add(x.getSsid());
                    }
                });
            });

        }
        // One update per wlan id marks invalid every SSID_AUTH record (auth type code 0, which the
        // repository takes as PortalAuthType.NO_AUTH) that matches any of that
        // wlan's names.
        wlanIdToSsids.forEach((k, v) -> authRecordRepository.updateValidBySiteAndAuthTypeAndWlanIdAndSsidName(false, site, PortalAuthType.NO_AUTH, k, v));

    }

    @Override
    public void updateWirelessInfo(String site, String clientMac, Integer vid, String ssid, String deviceId) {
        authRecordRepository.updateWirelessInfoBySiteAndClientMacAndVid(site, clientMac, vid, true, ssid, deviceId);
    }

    @Override
    public void deleteBySite(String site) {
        authRecordRepository.deleteBySite(site);
    }

    @Override
    public void updateTerminalCause(List<String> ids, int terminateCause) {
        authRecordRepository.updateTerminalCauseByIds(ids, terminateCause);
    }

    /**
     * Once the total reaches the quota, it asks the repository to clear the oldest invalid
     * records, passing 1000 as the batch argument. If nothing is cleared, the store stays at or
     * over the quota and only an info line is logged. E.g. with a quota of 5000, a count of 5000
     * triggers a cleanup and a count of 4999 does not.
     */
    private void enforceRecordLimit() {
        int maxCount = ClientQuota.getAuthRecordLimit();
        long total = authRecordRepository.count();
        if (total >= maxCount) {
            long cleared = authRecordRepository.clearOldestInvalid(1000);
            if (cleared == 0) {
                LOG.info("Portal authentication records exceed limit[{}], current count[{}].", maxCount, total);
            } else {
                LOG.debug("Cleared {} invalid portal auth record entries.", cleared);
            }
        }
    }

    /**
     * The wireless flag picks the lookup; the arguments meant for the other path are ignored.
     */
    private List<AuthRecordDO> queryRecords(String clientMac, String site, boolean wireless, String ssidName, String wlanId, Integer vid) {
        if (wireless) {
            return queryWirelessRecords(clientMac, site, ssidName, wlanId);
        } else {
            return queryWiredRecords(clientMac, site, vid);
        }
    }

    /**
     * Two-stage wired lookup. First it takes valid records for the MAC, site and vid, expires any
     * past their end, and returns the rest if some remain. Otherwise it falls back to valid
     * records that carry an AP MAC and expires those the same way. It then keeps only those whose
     * SSID still exists on that AP with a matching VLAN, and whose portal matches the vid's LAN
     * portal. The expiry event is posted in the finally block, so it fires on every exit path,
     * including the early returns and an exception.
     */
    private List<AuthRecordDO> queryWiredRecords(String clientMac, String site, Integer vid) {
        // Only the last expired record's id and portal survive these variables, so one event
        // covers several expirations, e.g. two expired records give one event naming the second.
        boolean recordExpired = false;
        String expiredRecordId = null;
        String expiredRecordPortalId = null;

        try {
            List<AuthRecordDO> records = authRecordRepository.findByClientMacAndSiteAndVidAndValidIsTrue(clientMac, site, vid);
            if (!CollectionUtils.isEmpty(records)) {
                for (Iterator<AuthRecordDO> iterator = records.iterator(); iterator.hasNext(); ) {
                    AuthRecordDO record = iterator.next();
                    // Strictly after the end, so a record whose end equals the current millisecond
                    // is still live; the clock is read afresh for each record.
                    if (System.currentTimeMillis() > record.getEnd()) {
                        AuthRecordDO invalidated = authRecordRepository.invalidRecordByIdAndValidIsTrue(record.getId());
                        // A null result, or one already marked invalid, skips the log but still
                        // drops the record below.
                        if (invalidated != null && invalidated.getValid()) {
                            OmadaLogger.log(record.getSite(), LogEnum.L_C_AUTH_EXP, new String[]{record.getClientMac(), record.getNetworkName()});
                        }
                        recordExpired = true;
                        expiredRecordId = record.getId();
                        expiredRecordPortalId = record.getPortalId();
                        iterator.remove();
                    }
                }
                // The first stage wins only if something survived expiry; if every vid match
                // expired, the AP fallback runs.
                if (!CollectionUtils.isEmpty(records)) {
                    return records;
                }
            }
            List<AuthRecordDO> apRecords = authRecordRepository.findByClientMacAndSiteAndApMacNotNullAndValidIsTrue(clientMac, site);
            if (CollectionUtils.isEmpty(apRecords)) {
                // Any expiry found in the first stage is still posted by the finally block on this
                // return.
                return Collections.emptyList();
            }
            for (Iterator<AuthRecordDO> iterator = apRecords.iterator(); iterator.hasNext(); ) {
                AuthRecordDO record = iterator.next();
                if (System.currentTimeMillis() > record.getEnd()) {
                    AuthRecordDO invalidated = authRecordRepository.invalidRecordByIdAndValidIsTrue(record.getId());
                    if (invalidated != null && invalidated.getValid()) {
                        OmadaLogger.log(record.getSite(), LogEnum.L_C_AUTH_EXP, new String[]{record.getClientMac(), record.getNetworkName()});
                    }
                    recordExpired = true;
                    expiredRecordId = record.getId();
                    expiredRecordPortalId = record.getPortalId();
                    iterator.remove();
                    // Expired records skip the SSID and portal checks entirely.
                    continue;
                }
                // drop the record if its SSID no longer exists or its VLAN differs
                if (record.getApMac() != null) {
                    // The SSID is resolved through the AP found by the record's AP MAC.
                    SsidDO ssid = ssidRepoService.getSsidByAp(record.getSsidName(), apRepoService.getApByMac(record.getApMac()));
                    if (ssid == null ||
                            (Boolean.TRUE.equals(ssid.getVlanEnable()) && !Objects.equals(vid, ssid.getVlanId()))) {
                        iterator.remove();
                        continue;
                    }
                }
                // make sure the record belongs to the vlan.
                if (!Objects.equals(record.getPortalId(), lanNetworkRepoService.getPortalId(site, vid))) {
                    iterator.remove();
                }
            }
            // Posted once the fallback stage completes, even when every AP record was filtered
            // out, but not after a first-stage return or an empty fallback.
            eventBusService.post(ControllerEventType.CLIENT_EVENT, new RefreshVlanEvent(site, clientMac, vid));

            // The list may be empty after filtering.
            return apRecords;
        } finally {
            if (recordExpired) {
                eventBusService.post(ControllerEventType.CLIENT_EVENT, new AuthExpiredEvent(site, expiredRecordPortalId, clientMac, expiredRecordId));
            }
        }
    }

    /**
     * Single-stage wireless lookup by MAC, site, SSID name and wlan id. Expired records are
     * invalidated, logged with W_C_PRT_EXP and the SSID name instead of the network name, and
     * dropped. Unlike the wired path, the event is posted inline, so an exception inside the loop
     * posts none.
     */
    private List<AuthRecordDO> queryWirelessRecords(String clientMac, String site, String ssidName, String wlanId) {
        boolean recordExpired = false;
        String expiredRecordId = null;
        String expiredRecordPortalId = null;

        List<AuthRecordDO> records = authRecordRepository.findByClientMacAndSiteAndSsidNameAndWlanIdAndValidIsTrue(clientMac, site, ssidName, wlanId);

        if (CollectionUtils.isEmpty(records)) {
            return Collections.emptyList();
        }

        for (Iterator<AuthRecordDO> iterator = records.iterator(); iterator.hasNext(); ) {
            AuthRecordDO record = iterator.next();
            if (System.currentTimeMillis() > record.getEnd()) {
                AuthRecordDO invalidated = authRecordRepository.invalidRecordByIdAndValidIsTrue(record.getId());
                if (invalidated != null && invalidated.getValid()) {
                    OmadaLogger.log(record.getSite(), LogEnum.W_C_PRT_EXP, new String[]{record.getClientMac(), record.getSsidName()});
                }
                recordExpired = true;
                expiredRecordId = record.getId();
                expiredRecordPortalId = record.getPortalId();
                iterator.remove();
            }
        }
        if (recordExpired) {
            eventBusService.post(ControllerEventType.CLIENT_EVENT, new AuthExpiredEvent(site, expiredRecordPortalId, clientMac, expiredRecordId));
        }
        // The repository's own list is returned, minus the expired entries; it may be empty if all
        // of them expired.
        return records;
    }

    /**
     * These setters are the only way the four non-autowired services get their values.
     */
    public void setSsidRepoService(SsidRepoService ssidRepoService) {
        this.ssidRepoService = ssidRepoService;
    }

    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }
}
