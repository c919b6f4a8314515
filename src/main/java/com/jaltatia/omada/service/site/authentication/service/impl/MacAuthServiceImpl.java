/*
 * Applies a site's MAC authentication settings. updateMacAuth validates the request, then runs its
 * work through the inherited siteWriteLocked wrapper. That work loads the stored record and
 * compares its enable and MAB flags with the request to decide which SSIDs to resend and which
 * lose MAB. It then saves the request's values, resends the SSIDs grouped by WLAN id and
 * invalidates client auth records of SSIDs leaving MAB. removeSsidFromMacAuth only edits and saves
 * the stored SSID list.
 */
package com.jaltatia.omada.service.site.authentication.service.impl;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MacAuthDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.MacAuthRepository;
import com.jaltatia.omada.manager.repository.client.AuthRecordRepoService;
import com.jaltatia.omada.service.site.authentication.service.MacAuthService;
import com.jaltatia.omada.service.site.wirelessnetwork.service.SsidService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@KeepClassNameAndSetter
public class MacAuthServiceImpl extends LockWrapperService implements MacAuthService {

    @Autowired
    private SsidRepository ssidRepository;

    @Autowired
    private MacAuthRepository macAuthRepository;

    /**
     * Set through its setter rather than autowired, like ssidService below; updateMacAuth calls
     * both on every change that is not a both-disabled no-op.
     */
    private AuthRecordRepoService authRecordRepoService;

    private SsidService ssidService;


    @Override
    public OperationResponse updateMacAuth(String siteId, MacAuthDO request) {

        // Validation runs before the locked section, so a rejected request neither reads nor
        // writes the stored record.
        OperationResponse validateResponse = validateMacAuth(request);
        if (!validateResponse.success()) {
            return validateResponse;
        }

        //collect the ssids to reapply and the ssids whose MAB clients should be removed
        Supplier<OperationResponse> logic = () -> {
            MacAuthDO macAuth = macAuthRepository.findByKeyAndSite("macAuth", siteId);

            Set<String> newSsids = new HashSet<>(16);
            Set<String> mabSsids = new HashSet<>(16);

            // Staying disabled returns success before the save, so any other values in the request
            // are not stored.
            if (Boolean.FALSE.equals(macAuth.getEnable()) && Boolean.FALSE.equals(request.getEnable())) {
                return OperationResponse.SUCCESS;
            }

            // Staying enabled resends the union of old and new SSIDs, e.g. old {a,b} and new {b,c}
            // resend {a,b,c}, so SSIDs leaving the list are resent too.
            if (Boolean.TRUE.equals(macAuth.getEnable()) && Boolean.TRUE.equals(request.getEnable())) {
                newSsids.addAll(request.getSsids());
                newSsids.addAll(macAuth.getSsids());
                collectMabSsids(macAuth, request, mabSsids);
            } else if (Boolean.FALSE.equals(macAuth.getEnable()) && Boolean.TRUE.equals(request.getEnable())) {
                newSsids.addAll(request.getSsids());
            } else if (Boolean.TRUE.equals(macAuth.getEnable()) && Boolean.FALSE.equals(request.getEnable())) {
                // Disabling resends every previously listed SSID, and if MAB was on, all their
                // client auth records are invalidated.
                newSsids.addAll(macAuth.getSsids());
                if (Boolean.TRUE.equals(macAuth.getMabEnable())) {
                    mabSsids.addAll(macAuth.getSsids());
                }
            } else {
                // Reached only when either enable flag is null; the record is left unsaved.
                log.warn("macAuthEnable value of the site {} is invalid", siteId);
                return OperationResponse.PARAM_ERROR;
            }

            // These setters run after the sets above are built, because both sets read the old
            // SSID list and flags that are overwritten here.
            macAuth.setEnable(request.getEnable());
            macAuth.setRadiusProfileId(request.getRadiusProfileId());
            macAuth.setEmptyPwdEable(request.getEmptyPwdEable());
            macAuth.setMabEnable(request.getMabEnable());
            macAuth.setMacFormat(request.getMacFormat());
            macAuth.setSsids(request.getSsids());

            macAuthRepository.save(macAuth);

            applyMacAuthToSsids(newSsids, siteId);
            //remove the MAB client records of the ssids that no longer use MAB
            authRecordRepoService.invalidateBySsid(siteId, mabSsids);

            return OperationResponse.SUCCESS;
        };

        return siteWriteLocked(siteId, logic).get();
    }

    @Override
    public void removeSsidFromMacAuth(String siteId, String ssidId) {

        MacAuthDO macAuth = macAuthRepository.findByKeyAndSite("macAuth", siteId);
        // A null or empty list, or an id that is not listed, returns without saving.
        if (CollectionUtils.isEmpty(macAuth.getSsids()) || !macAuth.getSsids().contains(ssidId)) {
            return;
        }
        macAuth.getSsids().remove(ssidId);
        macAuthRepository.save(macAuth);
    }

    /**
     * Lists SSIDs that lose MAB while MAC auth stays enabled: nothing if MAB was off, all old
     * SSIDs if MAB is turned off, otherwise only old SSIDs missing from the new list; e.g. old
     * {a,b}, new {b,c} with MAB kept on gives {a}.
     */
    private void collectMabSsids(MacAuthDO oldConfig, MacAuthDO newConfig, Set<String> mabSsids) {
        if (!Boolean.TRUE.equals(oldConfig.getMabEnable())) {
            return;
        }
        if (Boolean.FALSE.equals(newConfig.getMabEnable())) {
            mabSsids.addAll(oldConfig.getSsids());
        } else {
            mabSsids.addAll(oldConfig.getSsids().stream().filter(ssidId -> !newConfig.getSsids().contains(ssidId)).collect(Collectors.toSet()));
        }
    }

    /**
     * Looks up the given SSID ids within the site and makes one UPDATE call per WLAN id; e.g.
     * SSIDs s1 and s2 on WLAN w1 and s3 on w2 produce two calls.
     */
    private void applyMacAuthToSsids(Set<String> ssids, String siteId) {
        List<SsidDO> ssidList = ssidRepository.findByIdAndSite(ssids, siteId);

        if (CollectionUtils.isEmpty(ssidList)) {
            return;
        }
        Map<String, List<SsidDO>> wlanIdSsidsMap = new HashMap<>();
        for (SsidDO ssid : ssidList) {
            wlanIdSsidsMap.computeIfAbsent(ssid.getWlanId(), k -> new ArrayList<>()).add(ssid);
        }

        if (wlanIdSsidsMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, List<SsidDO>> entry : wlanIdSsidsMap.entrySet()) {
            List<SsidDO> changedSsids = entry.getValue();
            ssidService.sendSsidsOfWlan(siteId, entry.getKey(), changedSsids, OperationType.UPDATE);
        }
    }

    /**
     * When enable is true, requires a non-empty SSID list, non-null profile id, MAB flag, MAC
     * format and empty-password flag, and a MAC format from 0 to 5 inclusive, so 6 is a
     * PARAM_ERROR; a false enable skips every check.
     */
    private OperationResponse validateMacAuth(MacAuthDO request) {

        if (request.getEnable()) {
            if (CollectionUtils.isEmpty(request.getSsids())
                    || request.getRadiusProfileId() == null
                    || request.getMabEnable() == null
                    || request.getMacFormat() == null
                    || request.getEmptyPwdEable() == null) {
                log.warn("The necessary fields of macAuth is null.");
                return OperationResponse.PARAM_ERROR;
            }

            if (request.getMacFormat() != null) {
                if (request.getMacFormat() < 0 || request.getMacFormat() > 5) {
                    log.warn("The MacFormat of MacAuth is invalid.");
                    return OperationResponse.PARAM_ERROR;
                }
            }
        }
        return OperationResponse.SUCCESS;
    }

    public void setAuthRecordRepoService(AuthRecordRepoService authRecordRepoService) {
        this.authRecordRepoService = authRecordRepoService;
    }

    public void setSsidService(SsidService ssidService) {
        this.ssidService = ssidService;
    }
}
