/*
 * Authenticates portal clients against stored local user accounts and keeps each account's traffic
 * quota, portal membership and rate limits up to date. authenticate first resolves the client's
 * SSID or LAN network and then, holding the site lock, runs a fixed chain of checks on the stored
 * LocalUserDO. Only when every check passes does it adjust the usage count or MAC binding and save
 * the user. The same per-site lock guards the bulk maintenance methods, so logins, portal removal,
 * traffic resets and traffic accounting on one site run one at a time. Traffic accounting disables
 * an account once its quota is reached, and rate-limit changes are pushed into the user's valid
 * auth records.
 */
package com.jaltatia.omada.service.auth.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.LocalUserBindingType;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.monitor.client.AuthMtrService;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.device.monitor.manage.message.AuthMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.AuthRecordConverter;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.LocalUserEmbedDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.LocalUserDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.omada.site.LocalUserRepository;
import com.jaltatia.omada.service.auth.LocalUserService;
import com.jaltatia.omada.service.bo.AuthResultBO;
import com.jaltatia.omada.service.vo.portal.LocalUserReqVO;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * The SSID and LAN lookups used by authenticate, ssidRepoService and lanNetworkRepoService, are
 * inherited from BasePortalServiceAdaptor.
 */
public class LocalUserServiceImpl extends BasePortalServiceAdaptor<LocalUserReqVO>
        implements LocalUserService {

    private static final Logger serviceLogger = LoggerFactory.getLogger(LocalUserServiceImpl.class);

    private static final Logger warnLogger = LoggerFactory.getLogger(LocalUserServiceImpl.class);

    @Autowired
    private LocalUserRepository localUserRepository;

    @Autowired
    private AuthRecordRepository authRecordRepository;

    /**
     * Filled only through setAuthMsgService rather than autowiring; updateAuthRecordsRateLimit
     * uses it to push new limits to APs.
     */
    private AuthMsgService authMsgService;

    /**
     * Filled only through setAuthMtrService; deauthorize and kickOldestAuthRecord hand it auth
     * records before saving them.
     */
    private AuthMtrService authMtrService;

    /**
     * 1048576 bytes, used to turn the byte counter trafficUsed into the MB unit that trafficLimit
     * is compared in.
     */
    private static final Long BYTES_PER_MB = 1024L * 1024;

    /**
     * Returns an AuthResultBO with the first failing ErrorCode, or OK with a window from now until
     * the account's expirationTime; the order of checks decides which error a client sees when
     * several apply.
     */
    @Override
    public AuthResultBO authenticate(String siteId, PortalSettingPO settingPO, LocalUserReqVO reqVO) {
        final String localuser = reqVO.getLocaluser();
        final String localuserPsw = reqVO.getLocaluserPsw();
        final String site = reqVO.getSite();
        final String clientMac = reqVO.getClientMac();

        // find current Lan network info.
        SsidDO ssidDO = null;
        LanNetworkDO landDO = null;
        // A wireless request needs all three of SSID id, SSID name and WLAN id; otherwise a VLAN
        // id selects a wired LAN network, and if neither is present both stay null and the user is
        // reported as not existing.
        if (reqVO.getSsidId() != null && reqVO.getSsidName() != null && reqVO.getWlanId() != null) {
            ssidDO = ssidRepoService.findSsid(reqVO.getSite(), reqVO.getWlanId(), reqVO.getSsidId());
        } else if (reqVO.getVid() != null) {
            landDO = lanNetworkRepoService.getByVlan(reqVO.getSite(), reqVO.getVid());
        }

        // The lookup, the checks and the save of used or macAddress must happen under one lock so
        // two logins on a shared account cannot both read the same used count.
        Lock lock = SiteLockManager.getLock(siteId);
        lock.lock();
        try {
            // A user with no portals, such as one whose last portal was stripped by
            // removeLocalUser, is treated the same as a missing user.
            LocalUserDO localUserDO = localUserRepository.findBySiteAndUserName(site, localuser);

            // 1. check user exists and belongs to the portal of the current network
            if (localUserDO == null || CollectionUtils.isEmpty(localUserDO.getPortals())
                    || (landDO == null && ssidDO == null)) {
                return AuthResultBO.build(ErrorCode.LOCAL_USER_NOT_EXIST, reqVO);
            }

            // The network's portal must be in the user's portal list; an account on another portal
            // of the same site is rejected as not existing.
            if (landDO != null
                    && !localUserDO.getPortals().contains(landDO.getPortalId())) {
                return AuthResultBO.build(ErrorCode.LOCAL_USER_NOT_EXIST, reqVO);
            }

            if (ssidDO != null && !localUserDO.getPortals().contains(ssidDO.getPortalId())) {
                return AuthResultBO.build(ErrorCode.LOCAL_USER_NOT_EXIST, reqVO);
            }

            // 2. check traffic left
            if (Boolean.FALSE.equals(localUserDO.getTrafficLeft())) {
                // The result carries a fresh LocalUserDO holding only the traffic limit and its
                // frequency, not the stored account.
                AuthResultBO bo = AuthResultBO.build(ErrorCode.LOCAL_USER_TRAFFIC_EXCEEDED, reqVO);
                LocalUserDO newLu = new LocalUserDO();
                newLu.setTrafficLimit(localUserDO.getTrafficLimit());
                newLu.setTrafficLimitFrequency(localUserDO.getTrafficLimitFrequency());
                bo.setLocalUser(newLu);
                return bo;
            }

            // 3. disabled
            if (!localUserDO.getEnable()) {
                return AuthResultBO.build(ErrorCode.LOCAL_USER_DISABLED, reqVO);
            }

            // 4. check password
            if (!Objects.equals(localuserPsw, localUserDO.getPassword())) {
                return AuthResultBO.build(ErrorCode.INVALID_LOCAL_USER_PWD, reqVO);
            }

            // 5. check binding type, and compare mac
            if (Objects.equals(localUserDO.getBindingType(), LocalUserBindingType.STATIC_MAC)) {
                // STATIC_MAC accounts accept only the exact stored MAC string.
                if (!Objects.equals(clientMac, localUserDO.getMacAddress())) {
                    return AuthResultBO.build(ErrorCode.LOCAL_USER_INVALID_MAC_ADDR, reqVO);
                }
            }

            if (Objects.equals(localUserDO.getBindingType(), LocalUserBindingType.BIND_ON_FIRST_LOGIN)) {
                // BIND_ON_FIRST_LOGIN accepts any MAC while none is stored; after a successful
                // login stores the client MAC, every later login must match it.
                if (!StringUtil.isEmpty(localUserDO.getMacAddress())
                        && !Objects.equals(clientMac, localUserDO.getMacAddress())) {
                    return AuthResultBO.build(ErrorCode.LOCAL_USER_INVALID_MAC_ADDR, reqVO);
                }
            }

            // 6. check expired with system timestamp
            if (System.currentTimeMillis() > localUserDO.getExpirationTime()) {
                // The check is strict, so a login at exactly expirationTime still succeeds.
                return AuthResultBO.build(ErrorCode.LOCAL_USER_EXPIRED, reqVO);
            }

            // now prepare to success
            // check binding type for adjusting data.
            if (Objects.equals(localUserDO.getBindingType(), LocalUserBindingType.SHARED)) {
                // For SHARED accounts used counts logins up to maxUsers; at the cap used stays
                // unchanged and a valid session is evicted instead, e.g. maxUsers 3 and used 3
                // keeps used at 3 and kicks one record.
                if (localUserDO.getUsed() < localUserDO.getMaxUsers()) {
                    localUserDO.setUsed(localUserDO.getUsed() + 1);
                } else {
                    kickOldestAuthRecord(siteId, localUserDO.getUserName(), localUserDO.getMaxUsers());
                }
            }

            if (Objects.equals(localUserDO.getBindingType(), LocalUserBindingType.BIND_ON_FIRST_LOGIN)) {
                localUserDO.setMacAddress(clientMac);
            }

            // Saved only on success; every rejection above returns without writing.
            localUserRepository.save(localUserDO);

            AuthResultBO bo = AuthResultBO.build(ErrorCode.OK, reqVO);
            bo.setLocalUser(localUserDO);
            bo.setStart(System.currentTimeMillis());
            // The session ends at the account's expiration rather than after a portal timeout,
            // unlike the password and SMS services.
            bo.setEnd(localUserDO.getExpirationTime());
            return bo;

        } finally {
            lock.unlock();
        }

    }

    /**
     * Clears both trafficLeft and enable, so authenticate then answers
     * LOCAL_USER_TRAFFIC_EXCEEDED, which is checked before the disabled state.
     */
    private void disableUser(LocalUserDO localUserDO) {
        localUserDO.setTrafficLeft(false);
        localUserDO.setEnable(false);
        localUserRepository.save(localUserDO);
    }

    /**
     * Only detaches the portal id from each user; accounts are kept even when their portal list
     * becomes empty.
     */
    @Override
    public void removeLocalUser(String site, String portalId) {
        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        try {
            List<LocalUserDO> localUserDOs = localUserRepository
                    .findBySiteAndPortalId(site, portalId);
            localUserDOs.forEach(localUserDO -> localUserDO.getPortals().remove(portalId));
            localUserRepository.saveAll(localUserDOs);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Restores every user on the site with this limit frequency to a zero counter, with
     * trafficLeft and enable both set to true whatever had set them false.
     */
    @Override
    public void resetLocalUserTraffic(int limitFrequency, String site) {
        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        try {
            List<LocalUserDO> localUserDOs = localUserRepository
                    .findAllBySiteAndTrafficLimitFrequency(site, limitFrequency);
            localUserDOs.forEach(localUserDO -> {
                localUserDO.setTrafficLeft(true);
                localUserDO.setTrafficUsed(0L);
                localUserDO.setEnable(true);
            });
            localUserRepository.saveAll(localUserDOs);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Adds a usage delta in bytes to the user's counter under the site lock and disables the
     * account once the MB total reaches its limit; unknown users and a null delta are logged and
     * ignored.
     */
    @Override
    public void addLocalUserTraffic(String userName, String site, Long traffic) {
        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        try {
            LocalUserDO localUserDO = localUserRepository.findBySiteAndUserName(site, userName);
            if (localUserDO == null) {
                warnLogger.warn("Cannot find local user {} in site {}", userName, site);
                return;
            }
            if (traffic == null) {
                warnLogger.warn("Traffic param is null.");
                return;
            }
            // A null stored counter is treated as zero, so the first report becomes the total.
            localUserDO.setTrafficUsed(localUserDO.getTrafficUsed() == null ? traffic
                    : localUserDO.getTrafficUsed() + traffic);
            // Integer division truncates, e.g. limit 100 with 104857599 bytes gives 99 and
            // continues, while 104857600 gives 100 and disables; users already marked out of
            // traffic skip this and are only saved.
            if (!Boolean.FALSE.equals(localUserDO.getTrafficLeft()) && localUserDO
                    .getTrafficLimit() <= localUserDO.getTrafficUsed() / BYTES_PER_MB) {
                disableUser(localUserDO);
                // All of the user's currently valid auth records are handed on so their sessions
                // can be ended with the account.
                List<AuthRecordDO> records = authRecordRepository
                        .findBySiteAndLocalUser_UserNameAndValid(site, userName, true);
                deauthorize(records);
            } else {
                localUserRepository.save(localUserDO);
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * Does nothing on an empty list; otherwise the records go to authMtrService first and are then
     * saved.
     */
    private void deauthorize(List<AuthRecordDO> records) {
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        authMtrService.saveAuthRecords(records);
        authRecordRepository.saveAll(records);
    }

    /**
     * An event without a site or id is logged and dropped; otherwise every local user on that site
     * with this rate limit id has its live sessions updated.
     */
    @Override
    public void applyRateLimit(RateLimitPO event) {
        if (event == null || StringUtil.isEmpty(event.getSite()) || StringUtil.isEmpty(event.getId())) {
            warnLogger.info("Invalid event or rateLimit parameter.");
            return;
        }

        updateAuthRecordsRateLimit(localUserRepository
                .findAllBySiteAndRateLimitId(event.getSite(), event.getId()), event);

    }

    /**
     * Copies the four up/down limit fields into each valid auth record's embedded user and saves
     * the record whether or not a device message was sent.
     */
    private void updateAuthRecordsRateLimit(List<LocalUserDO> localUserDOs, RateLimitPO rateLimitPO) {
        localUserDOs.forEach(localUserDO -> {
            List<AuthRecordDO> authRecordDOs = authRecordRepository
                    .findBySiteAndLocalUser_UserNameAndValid(
                            localUserDO.getSite(),
                            localUserDO.getUserName(),
                            true);
            for (AuthRecordDO record : authRecordDOs) {
                LocalUserEmbedDO embedDO = record.getLocalUser();
                embedDO.setDownLimitEnable(rateLimitPO.getDownLimitEnable());
                embedDO.setDownLimit(rateLimitPO.getDownLimit());
                embedDO.setUpLimitEnable(rateLimitPO.getUpLimitEnable());
                embedDO.setUpLimit(rateLimitPO.getUpLimit());
                record.setLocalUser(embedDO);

                // Only records tied to an AP get a new authorization message; records without an
                // AP MAC are just stored.
                if (record.getApMac() != null) {
                    AuthorizationBody body = AuthRecordConverter.buildEapAuthorization(record);
                    authMsgService.authorizeDevice(body, DeviceTypeEnum.AP, record.getApMac());
                }
                authRecordRepository.save(record);
            }
        });
    }

    /**
     * Picks one valid session of a shared account to hand to authMtrService when the account is
     * full.
     */
    private void kickOldestAuthRecord(String site, String userName, Integer limit) {
        // if full, should find one of authorized clients and kick it(make invalid)
        List<AuthRecordDO> records = authRecordRepository
                .findBySiteAndLocalUser_UserNameAndValid(site, userName, true);
        if (CollectionUtils.isEmpty(records)) {
            return;
        }

        // Nothing is kicked while fewer valid records exist than the limit, since a slot is still
        // free.
        if (records.size() < limit) {
            return;
        }

        AuthRecordDO firstRecord = null;
        // An offline client is preferred, taking the first in repository order, e.g. limit 2 with
        // A online and B offline picks B.
        for (AuthRecordDO authRecordDO : records) {
            if (!RealTimeClientCache.isOnline(site, authRecordDO.getClientMac())) {
                firstRecord = authRecordDO;
                break;
            }
        }

        // When every client is online the earliest start wins, e.g. starts 10 and 20 pick the one
        // at 10.
        if (firstRecord == null) {
            Optional<AuthRecordDO> oldStartRecord = records.stream()
                    .min(Comparator.comparingLong(AuthRecordDO::getStart));
            if (oldStartRecord.isPresent()) {
                firstRecord = oldStartRecord.get();
            }
        }

        // The chosen record is handed to authMtrService and then saved, the same sequence
        // deauthorize uses.
        List<AuthRecordDO> oldRecords = Lists.newArrayList(firstRecord);
        authMtrService.saveAuthRecords(oldRecords);
        authRecordRepository.saveAll(oldRecords);
    }


    /**
     * Setter injection for authMtrService; it must be set before traffic exhaustion or a full
     * shared account reaches deauthorize or kickOldestAuthRecord.
     */
    public void setAuthMtrService(AuthMtrService authMtrService) {
        this.authMtrService = authMtrService;
    }

    /**
     * Setter injection for authMsgService; it must be set before applyRateLimit reaches a record
     * with an AP MAC.
     */
    public void setAuthMsgService(AuthMsgService authMsgService) {
        this.authMsgService = authMsgService;
    }
}
