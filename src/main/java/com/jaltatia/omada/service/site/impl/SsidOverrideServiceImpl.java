/*
 * Keeps each AP's SSID override entries in step with one site SSID, matching entries by override
 * index against the SSID's entry id. The three mutating methods share one loop. It lists AP MACs
 * for the site and WLAN, takes each MAC's device lock, reloads the AP, and then appends, updates
 * or removes that AP's entry before saving. Once all APs are done, it clears the roaming neighbor
 * lists for every listed MAC. The lookup methods resolve an SSID by name either from the
 * repository or through an AP's enabled override. Both setters must run before any public method,
 * because apRepoService and roamingMtrService are not autowired.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.roaming.RoamingMtrService;
import com.jaltatia.omada.service.site.SsidOverrideService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class SsidOverrideServiceImpl implements SsidOverrideService {

    private static final Logger log = LoggerFactory.getLogger(SsidOverrideServiceImpl.class);

    /**
     * Injected only through setApRepoService and used by every public method, so it must be set
     * before any call.
     */
    private ApRepoService apRepoService;

    /**
     * Used only after the per-AP loops, to clear neighbor lists once all listed APs are handled.
     */
    private RoamingMtrService roamingMtrService;
    @Autowired
    private SsidRepository ssidRepository;

    /**
     * Appends a new disabled override built from ssidDO to every AP found for the site and WLAN,
     * and saves each AP. Returns false only for a null ssidDO, and true otherwise, including when
     * no AP matches.
     */
    @Override
    public boolean hasSsidOverride(SsidDO ssidDO, String siteId){
        if(ssidDO == null){
            return false;
        }
        List<String> macs = apRepoService.listMacsBySiteAndWlan(siteId,ssidDO.getWlanId());
        if(CollectionUtils.isEmpty(macs)){
            return true;
        }
        for(String mac : macs){
            // The read-modify-save of each AP runs under that MAC's device lock, so another writer
            // holding the same lock cannot save in between; finally releases the lock even on
            // continue.
            Lock lock = DeviceLockManager.getLock(mac);
            lock.lock();
            try {
                ApDO apDO = apRepoService.getApByMac(mac);
                // An AP returned by the MAC listing may be gone by the time it is reloaded; it is
                // skipped, and the finally block still unlocks.
                if(apDO == null) {
                    log.debug("ap is null, might have been forgotten");
                    continue;
                }
                // A fresh object is built for each AP, so no two APs share one mutable entry.
                SsidOverrideDO ssidOverride = this.getSsidOverride(ssidDO);
                // A null or empty override list is replaced by a new mutable list, so add is never
                // called on null.
                if(CollectionUtils.isEmpty(apDO.getSsidOverrides())){
                    List<SsidOverrideDO> ssidOverrideArrayList = new ArrayList<>();
                    ssidOverrideArrayList.add(ssidOverride);
                    apDO.setSsidOverrides(ssidOverrideArrayList);
                }else {
                    apDO.getSsidOverrides().add(ssidOverride);
                }
                apRepoService.saveAp(apDO);
            }finally {
                lock.unlock();
            }
        }
        // The list is non-empty here because of the early return above. All listed MACs are
        // cleared, including APs skipped as missing.
        if(!CollectionUtils.isEmpty(macs)){
            roamingMtrService.clearNeighborLists(macs, siteId, true);
        }
        return true;
    }

    /**
     * Runs the same locked reload loop as hasSsidOverride, but delegates to syncSsidOverride,
     * which saves an AP only when its matching entry changed.
     */
    @Override
    public boolean enableSsidOverride(SsidDO ssidDO, String siteId) {
        if(ssidDO == null){
            return false;
        }
        List<String> macs = apRepoService.listMacsBySiteAndWlan(siteId,ssidDO.getWlanId());
        if(CollectionUtils.isEmpty(macs)){
            return true;
        }
        for(String mac : macs){
            Lock lock = DeviceLockManager.getLock(mac);
            lock.lock();
            try {
                ApDO apDO = apRepoService.getApByMac(mac);
                if(apDO == null) {
                    log.debug("ap is null, might have been forgotten");
                    continue;
                }
                syncSsidOverride(ssidDO, apDO);
            }finally {
                lock.unlock();
            }
        }
        if(!CollectionUtils.isEmpty(macs)){
            roamingMtrService.clearNeighborLists(macs, siteId, true);
        }
        return true;
    }

    /**
     * Runs the same locked reload loop, but removes the entry matching ssidDO's entry id from each
     * AP before the neighbor lists are cleared.
     */
    @Override
    public boolean disableSsidOverride(SsidDO ssidDO, String siteId) {
        if(ssidDO == null){
            return false;
        }
        List<String> macs = apRepoService.listMacsBySiteAndWlan(siteId,ssidDO.getWlanId());
        if(CollectionUtils.isEmpty(macs)){
            return true;
        }
        for(String mac : macs){
            Lock lock = DeviceLockManager.getLock(mac);
            lock.lock();
            try {
                ApDO apDO = apRepoService.getApByMac(mac);
                if(apDO == null) {
                    log.debug("ap is null, might have been forgotten");
                    continue;
                }
                removeSsidOverrideFromAp(ssidDO, apDO);
            }finally {
                lock.unlock();
            }
        }
        if(!CollectionUtils.isEmpty(macs)){
            roamingMtrService.clearNeighborLists(macs, siteId, true);
        }
        return true;
    }

    /**
     * Builds a disabled entry keyed by the SSID's entry id, with both ssid and globalSsid set to
     * its name, VLAN off and VLAN id 1. The personal key is copied only when a PSK setting exists.
     * A null ssidDO throws NullPointerException.
     */
    @Override
    public SsidOverrideDO getSsidOverride(SsidDO ssidDO) {
        SsidOverrideDO ssidOverrideDO = new SsidOverrideDO();
        ssidOverrideDO.setIndex(ssidDO.getEntryId());
        ssidOverrideDO.setEnable(false);
        ssidOverrideDO.setGlobalSsid(ssidDO.getName());
        ssidOverrideDO.setBandInfo(ssidDO.getBand());
        ssidOverrideDO.setSecurity(ssidDO.getSecurity());
        ssidOverrideDO.setSsid(ssidDO.getName());
        if(ssidDO.getPskSetting() != null) {
            ssidOverrideDO.setPersonalKey(ssidDO.getPskSetting().getPskKey());
        }
        ssidOverrideDO.setVlanEnable(false);
        ssidOverrideDO.setVlanId(1);
        return ssidOverrideDO;
    }

    /**
     * A null or empty input gives an empty list; otherwise there is one entry per SSID, in input
     * order.
     */
    @Override
    public List<SsidOverrideDO> getSsidOverrides(List<SsidDO> ssidDOList) {
        List<SsidOverrideDO> ssidOverrideList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(ssidDOList)){
            for(SsidDO ssid : ssidDOList){
                ssidOverrideList.add(getSsidOverride(ssid));
            }
        }
        return ssidOverrideList;
    }

    /**
     * Returns true as soon as any AP on the site and WLAN has an enabled override whose ssid
     * equals ssidName; disabled entries never count. Example: an entry {enable=true, ssid="Guest"}
     * makes "Guest" return true, while the same entry with enable=false returns false.
     */
    @Override
    public boolean isSsidOverridden(String ssidName, String wlanId, String siteId) {
        if(ssidName == null || wlanId == null){
            log.error("Invalid input, ssidName is {}, wlanId is {}", ssidName, wlanId);
            return false;
        }
        List<ApDO> apList = apRepoService.getApsBySiteAndWlan(siteId, wlanId);
        if(CollectionUtils.isEmpty(apList)){
            return false;
        }
        for(ApDO apDO : apList) {
            List<SsidOverrideDO> ssidOverrideDOList = apDO.getSsidOverrides();
            if(CollectionUtils.isEmpty(ssidOverrideDOList)){
                log.debug("no ssid was find for ap {}", apDO.getMac());
                continue;
            }
            for(SsidOverrideDO ssidOverrideDO :  ssidOverrideDOList){
                // filter by ssidOverrideDO enabled
                if(ssidOverrideDO.getEnable() && ssidName.equals(ssidOverrideDO.getSsid())) {
                    log.warn("ssid {} is duplicated with ssidOverride {} of ap {}", ssidName, ssidOverrideDO.getGlobalSsid(), apDO.getMac());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tries the repository first, using the AP's site, the AP's WLAN and the name. Only on a miss
     * does it look for an enabled override carrying that name. Returns null when the AP itself is
     * not found.
     */
    @Override
    public SsidDO getSsid(String apMac,String ssidName) {
        ApDO apDO = apRepoService.getApByMac(apMac);
        if(apDO == null) {
            log.info("Failed to find ap for {}", apMac);
            return null;
        }
        //first try get ssid from db
        SsidDO ssidDO = ssidRepository.findBySiteAndWlanIdAndName(apDO.getSite(),apDO.getWlanId(), ssidName);
        if(ssidDO != null){
            return ssidDO;
        }
        log.debug("Cann't find ssid {} for ap {}, going to check override",ssidName, apMac);
        //maybe ssid from ssidOverride ?
        return findOverriddenSsid(apDO,ssidName);

    }

    /**
     * The caller picks exactly one path, with no fallback to the other as getSsid has. ap must be
     * non-null.
     */
    @Override
    public SsidDO getSsidForAp(boolean isOverrided, String ssidName , ApDO ap) {
        if(isOverrided){
            return findOverriddenSsid(ap,ssidName);
        }else {
            return ssidRepository.findBySiteAndWlanIdAndName(ap.getSite(),ap.getWlanId(), ssidName);
        }
    }

    /**
     * Updates the first entry whose index equals the SSID's entry id, copying the global name,
     * security and band from the site SSID. Each copied change marks the AP for saving, and the AP
     * is saved at most once.
     */
    private void syncSsidOverride(SsidDO ssid, ApDO ap) {
        List<SsidOverrideDO> ssidOverrideList = ap.getSsidOverrides();
        if (CollectionUtils.isEmpty(ssidOverrideList)) {
            log.debug("no ssid was find for ap {}", ap.getMac());
            return;
        }
        for (SsidOverrideDO ssidOverride : ssidOverrideList) {
            // Find the SsidOverrideDO entry that matches the ssid
            if (ssidOverride.getIndex().equals(ssid.getEntryId())) {
                boolean needSyncData = false;
                if(!ssidOverride.getGlobalSsid().equals(ssid.getName())){
                    ssidOverride.setGlobalSsid(ssid.getName());
                    needSyncData = true;
                }
                if(!ssidOverride.getSecurity().equals(ssid.getSecurity())){
                    ssidOverride.setSecurity(ssid.getSecurity());
                    needSyncData = true;
                }
                if(!Objects.equals(ssidOverride.getBandInfo(),ssid.getBand())){
                    ssidOverride.setBandInfo(ssid.getBand());
                    needSyncData = true;
                }
                // only security type 3 keeps a personal key
                if(ssid.getSecurity() != 3){
                    ssidOverride.setPersonalKey(null);
                }
                // A disabled entry follows the site SSID's name and key. Example: a disabled entry
                // with ssid "Old" and site name "New" becomes "New" and is saved. An enabled entry
                // keeps its own ssid name.
                if(!ssidOverride.getEnable()){
                    ssidOverride.setSsid(ssid.getName());
                    if(ssid.getSecurity() == 3){
                        ssidOverride.setPersonalKey(ssid.getPskSetting().getPskKey());
                    }else {
                        ssidOverride.setPersonalKey(null);
                    }
                    needSyncData = true;
                }
                if(needSyncData) {
                    apRepoService.saveAp(ap);
                }
                // Only the first matching entry is handled; any later entry with the same index
                // stays untouched.
                return;
            }
        }
        // Reached only when no entry matches; the AP is then not saved.
        log.warn("Failed to find ssidOverride of ap {} for ssid {}", ap.getMac(), ssid.getEntryId());
    }

    /**
     * Removes the first entry whose index equals the SSID's entry id and saves the AP once.
     * Iterator.remove is used because removing inside a for-each loop would throw
     * ConcurrentModificationException.
     */
    private void removeSsidOverrideFromAp(SsidDO ssid, ApDO ap) {
        List<SsidOverrideDO> ssidOverrideList = ap.getSsidOverrides();
        if (CollectionUtils.isEmpty(ssidOverrideList)) {
            log.debug("no ssid was find for ap {}", ap.getMac());
            return;
        }
        //clear entry from ssid override list
        Iterator<SsidOverrideDO> iterator = ssidOverrideList.iterator();
        while (iterator.hasNext()) {
            SsidOverrideDO ssidOverride = iterator.next();
            if (ssidOverride.getIndex().equals(ssid.getEntryId())) {
                iterator.remove();
                apRepoService.saveAp(ap);
                return;
            }
        }
        log.warn("Failed to find ssidOverride of ap {} for ssid {}", ap.getMac(), ssid.getEntryId());
    }

    /**
     * find ssid which has been overridden
     */
    private SsidDO findOverriddenSsid(ApDO apDO, String ssidName) {
        // Returns the site SSID whose entry id equals the index of the first enabled override
        // named ssidName. A null list returns null with a warning, and an empty list falls through
        // to null.
        List<SsidOverrideDO> ssidOverrides = apDO.getSsidOverrides();
        if (ssidOverrides == null) {
            log.warn("Failed to find any SsidOverride object for ap {}", apDO.getMac());
            return null;
        }
        for (SsidOverrideDO ssidOverride : ssidOverrides) {
            if (ssidOverride.getEnable() && ssidName.equals(ssidOverride.getSsid())) {
                return ssidRepository.findBySiteAndEntryId(apDO.getSite(),ssidOverride.getIndex());
            }
        }
        return null;
    }

    /**
     * Required before any public method runs, since this field is set only through this setter.
     */
    public void setApRepoService(final ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setRoamingMtrService(RoamingMtrService roamingMtrService) {
        this.roamingMtrService = roamingMtrService;
    }
}
