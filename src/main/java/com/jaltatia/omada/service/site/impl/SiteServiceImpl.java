/*
 * Manages the life cycle of sites: creating, importing and seeding a site with its default
 * configuration, switching a user's current site, favorites, and removing a site along with
 * everything tied to it. New sites go through initSiteConfig, which saves the default records from
 * the init data and posts a site ADD event. Removal runs in two phases. removeSite detaches the
 * site from users and locks under the user lock and the site lock, then posts a DELETE event.
 * cleanUpRemovedSite then forgets devices and deletes configuration and runtime data on a worker
 * thread. The per-site lock from SiteLockManager is created after a site's configuration is seeded
 * and dropped when the site goes away.
 */
package com.jaltatia.omada.service.site.impl;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.jaltatia.omada.apigateway.api.service.configure.site.AccountLockManager;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.cloud.platform.CloudUserService;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.device.OsgMtrService;
import com.jaltatia.omada.device.monitor.device.OswMtrService;
import com.jaltatia.omada.domain.entity.omada.site.BaseSiteScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.TransmissionSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AttackDefenseDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MacAuthDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.LanNetworkIpv6ConfigPO;
import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;
import com.jaltatia.omada.domain.repository.omada.site.AttackDefenseRepository;
import com.jaltatia.omada.domain.repository.omada.site.DdnsRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.LocalUserRepository;
import com.jaltatia.omada.domain.repository.omada.site.MacFilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.UrlFilteringRepository;
import com.jaltatia.omada.domain.repository.omada.site.VoucherRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.MacAuthRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RadiusProfileRepository;
import com.jaltatia.omada.domain.repository.omada.user.HotspotOperatorRepository;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.cache.session.LoginSessionCache;
import com.jaltatia.omada.manager.cache.session.SessionCache;
import com.jaltatia.omada.manager.cache.session.UserSessionCache;
import com.jaltatia.omada.manager.cache.initdata.Data;
import com.jaltatia.omada.manager.cache.initdata.InitDataCache;
import com.jaltatia.omada.manager.cache.initdata.SiteSettingData;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.site.SiteEvent;
import com.jaltatia.omada.manager.event.site.SiteEventAction;
import com.jaltatia.omada.manager.repository.client.AuthRecordRepoService;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;
import com.jaltatia.omada.manager.repository.site.TransmissionRepoService;
import com.jaltatia.omada.manager.repository.user.UserRepoService;
import com.jaltatia.omada.service.client.ClientService;
import com.jaltatia.omada.service.device.eap.ApService;
import com.jaltatia.omada.service.log.OmadaLogService;
import com.jaltatia.omada.service.log.cache.LogSettingCache;
import com.jaltatia.omada.service.schedule.ScheduleTaskManager;
import com.jaltatia.omada.service.schedule.cache.RealTimeSchedule;
import com.jaltatia.omada.service.schedule.cache.ScheduleCache;
import com.jaltatia.omada.service.site.SiteService;
import com.jaltatia.omada.service.site.SiteSettingService;
import com.jaltatia.omada.service.site.bo.SiteStatisticsDTO;
import com.jaltatia.omada.service.site.dashboard.service.DashboardService;
import com.jaltatia.omada.service.site.firewall.service.AclService;
import com.jaltatia.omada.service.site.insight.neighborap.NeighborSiteDeleteListener;
import com.jaltatia.omada.service.site.map.MapService;
import com.jaltatia.omada.service.site.portal.RadiusService;
import com.jaltatia.omada.service.site.portal.impl.RadiusServiceImpl;
import com.jaltatia.omada.service.statistic.StatisticCallback;
import com.jaltatia.omada.service.user.UserService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Site service that inherits globalWriteLocked from LockWrapperService, which addSite uses to
 * serialise site creation. Repositories are field-autowired, while the services below are injected
 * through the setters at the end of the class.
 */
@KeepClassNameAndSetter
public class SiteServiceImpl extends LockWrapperService implements SiteService {

    private static final Logger LOG = LoggerFactory.getLogger(SiteServiceImpl.class);

    @Autowired
    private SiteRepository siteRepository;
    @Autowired
    private ApRepository apRepository;
    @Autowired
    private GatewayRepository gatewayRepository;
    @Autowired
    private SwitchRepository switchRepository;
    @Autowired
    private MacAuthRepository macAuthRepository;
    @Autowired
    private IPGroupRepository ipGroupRepository;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private AclRepository aclRepository;
    @Autowired
    private UrlFilteringRepository urlFilteringRepository;
    @Autowired
    private AttackDefenseRepository attackDefenseRepository;
    @Autowired
    private DdnsRepository ddnsRepository;
    @Autowired
    private SiteScheduleRepository siteScheduleRepository;
    @Autowired
    private HotspotOperatorRepository hotspotOperatorRepository;
    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;
    @Autowired
    private LanProfileRepository lanProfileRepository;
    @Autowired
    private LocalUserRepository localUserRepository;
    @Autowired
    private VoucherRepository voucherRepository;
    @Autowired
    private WlanGroupRepository wlanGroupRepository;
    @Autowired
    private VpnRepository vpnRepository;
    @Autowired
    private IPPortGroupRepository ipPortGroupRepository;
    @Autowired
    private MacFilterRepository macFilterRepository;
    @Autowired
    private ScheduleRepository scheduleRepository;
    @Autowired
    private RadiusProfileRepository radiusProfileRepository;
    @Autowired
    private RateLimitProfileRepository rateLimitProfileRepository;

    /**
     * The fields from here to eventBusService have no annotation and are set only through the
     * public setters below. Each must be wired before any method that uses it is called.
     */
    private PortalSettingRepoService portalSettingRepoService;
    private SsidRepoService ssidRepoService;
    private UserService userService;
    private UserRepoService userRepoService;
    private LanNetworkRepoService lanNetworkRepoService;
    private SiteRepoService siteRepoService;
    private TransmissionRepoService transmissionRepoService;
    private ClientService clientService;
    private OmadaLogService omadaLogService;
    private SiteSettingService siteSettingService;
    private MapService mapService;
    private AclService aclService;
    private DashboardService dashboardService;
    private ScheduleTaskManager scheduleTaskManager;
    private CloudUserService cloudUserService;
    private ApService apService;
    private OsgMtrService osgMtrService;
    private OswMtrService oswMtrService;
    private StatisticCallback statSiteDeleteListener;
    private NeighborSiteDeleteListener neighborSiteDeleteListener;
    private AuthRecordRepoService authRecordRepoService;
    private RadiusService radiusService;
    private EventBusService eventBusService;

    @Override
    public OperationResponse addSite(SiteDO siteDO, boolean initData, ControlType ctrlType) {
        // The whole creation runs inside globalWriteLocked. The result comes from calling get() on
        // what that wrapper returns, and the casts fit the supplier to its signature.
        return (OperationResponse) globalWriteLocked((Supplier<OperationResponse>) () -> {

            // 创建site
            OperationResponse result = siteRepoService.createSite(siteDO);
            // A failed creation (for example a refused name or quota) is returned as is, so no
            // users are touched and no configuration is seeded.
            if (!result.success()) {
                return result;
            }

            SiteDO createdSite = (SiteDO) result.getResult();
            // 对已有的所有用户新增site
            addSiteToAllSiteUsers(createdSite.getKey());

            if (initData) {
                // 读取初始化数据缓存
                Data data = InitDataCache.getInitData();
                // Seeding needs both the cached init data and its site-setting section. If either
                // is missing, the call returns GENERAL_ERROR before the site lock is initialised.
                if (data != null && data.getSiteSetting() != null) {
                    initSiteConfig(createdSite.getKey(), data.getSiteSetting());
                } else {
                    LOG.error("Failed to load InitData.json, initSiteBasicConfig failed");
                    return OperationResponse.GENERAL_ERROR;
                }
            }
            // The site lock is registered only after the configuration is seeded, so it appears
            // once the site is fully set up.
            SiteLockManager.initSiteLock(createdSite.getKey());
            JSONObject jsonObject = new JSONObject();
            // Callers get back only the generated site key, wrapped in a JSON object under
            // "siteKey".
            jsonObject.put("siteKey", createdSite.getKey());
            return new OperationResponse(ErrorCode.OK, jsonObject);
        }).get();
    }

    @Override
    public boolean addDefaultSite(SiteSettingData siteSetting) {
        // The default site is saved through saveDefaultSite. Unlike importSite, it is not checked
        // against the quota, the name or the key before saving.
        SiteDO siteDO = new SiteDO("Default", true);
        SiteDO result = siteRepoService.saveDefaultSite(siteDO);
        if (result == null) {
            LOG.error("Failed to add default site");
            return false;
        }
        // The caller supplies the seed data, so this path does not read InitDataCache.
        initSiteConfig(result.getKey(), siteSetting);
        SiteLockManager.initSiteLock(result.getKey());
        return true;
    }

    @Override
    public boolean importSite(SiteDO siteDO, SiteSettingData initData) {
        // Import needs a site with a non-empty name and key plus the seed data. Any missing piece
        // refuses the import with false and nothing is written.
        if (siteDO == null
                || StringUtil.isEmpty(siteDO.getName())
                || StringUtil.isEmpty(siteDO.getKey())
                || initData == null) {
            return false;
        }
        // 只允许存在一个主site
        if (siteDO.getPrimary() && siteRepository.findByPrimary(true) != null) {
            return false;
        }
        // 判断site数是否已经达到上限
        if (siteRepository.count() >= ClientQuota.getMaxSiteNum()) {
            return false;
        }
        // 不允许同名site
        if (siteRepository.findByName(siteDO.getName()) != null) {
            return false;
        }
        // 不允许重复site key
        if (siteRepository.findByKey(siteDO.getKey()) != null) {
            return false;
        }
        // The site is saved before initSiteConfig, so the seeded records and the ADD event refer
        // to a site that already exists.
        siteRepository.save(siteDO);
        initSiteConfig(siteDO.getKey(), initData);
        SiteLockManager.initSiteLock(siteDO.getKey());
        return true;
    }

    @Override
    public OperationResponse deleteSiteConfig(String siteKey) {
        // Accounting for the site is stopped first, before the settings it may depend on are
        // removed.
        radiusService.stopAccountingBySite(siteKey);
        siteSettingService.clearSiteSetting(siteKey);
        wlanGroupRepository.deleteBySite(siteKey);
        ssidRepoService.deleteSsids(siteKey);
        lanNetworkRepoService.deleteBySite(siteKey);
        // The portal settings are read before deleteSitePortalSettings runs, because unregistering
        // each disconnect port needs the setting objects. After deletion the list could no longer
        // be loaded.
        List<PortalSettingPO> portalSettingList = portalSettingRepoService.listPortalSettings(siteKey);
        if (!CollectionUtils.isEmpty(portalSettingList)) {
            for (PortalSettingPO portalSetting : portalSettingList) {
                RadiusServiceImpl.unregisterDisconnectPort(portalSetting);
            }
        }
        portalSettingRepoService.deleteSitePortalSettings(siteKey);
        lanProfileRepository.deleteBySite(siteKey);
        radiusProfileRepository.deleteBySite(siteKey);
        deleteIpGroups(siteKey);
        deleteFirewallRules(siteKey);
        transmissionRepoService.deleteTransmissionSetting(siteKey);
        deleteSchedules(siteKey);
        // A failed map deletion is only logged. The remaining deletions still run and the method
        // reports SUCCESS.
        if (!mapService.deleteSiteMaps(siteKey)) {
            LOG.error("Failed to delete maps of site {}", siteKey);
        }
        dashboardService.deleteDashboard(siteKey);
        localUserRepository.deleteBySite(siteKey);
        voucherRepository.deleteBySite(siteKey);
        // Besides the stored records, the site's entry in the log-setting cache is evicted, so a
        // later site reusing the key starts fresh.
        LogSettingCache.evict(siteKey);
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse deleteSiteRuntimeData(String siteKey) {
        // Removes per-site runtime state and notifies the statistics and neighbor listeners. It
        // always reports SUCCESS, since none of these calls has its result checked.
        clientService.removeClientSettings(siteKey);
        omadaLogService.evictSiteCache(siteKey);
        statSiteDeleteListener.onSiteDeleted(siteKey);
        neighborSiteDeleteListener.onSiteDeleted(siteKey);
        authRecordRepoService.deleteBySite(siteKey);
        return OperationResponse.SUCCESS;
    }

    @Override
    public void addSiteToAllSiteUsers(String siteKey) {
        // Only users flagged for all sites are updated. getSiteKeys() is assumed non-null and is
        // modified in place.
        List<UserDO> siteUserList = userRepository.findByAllSite(true);
        for (UserDO user : siteUserList) {
            List<String> sites = user.getSiteKeys();
            sites.add(siteKey);
            user.setSiteKeys(sites);
            userRepository.save(user);
            // After each save, the matching session cache entry receives the same list, so
            // logged-in users see the new site without logging in again.
            updateUserSiteKeys(user, sites);
        }
    }

    @Override
    public void cleanUpRemovedSite(String siteKey, UserInfoDTO userInfoDTO) {
        // The cleanup is submitted to a thread pool, so removeSite returns before devices and
        // configuration are gone. Any exception is only logged, and the steps after the failing
        // one are skipped.
        ThreadPools.tryExecute(() -> {
            try {
                // removeSite has already removed this site's lock entry. It is registered again
                // here for the duration of the cleanup and removed again near the end.
                SiteLockManager.initSiteLock(siteKey);
                Set<String> apMacSet = apRepository.listMacsBySite(siteKey);
                if (!CollectionUtils.isEmpty(apMacSet)) {
                    // Devices are forgotten before the configuration is deleted. Each kind is
                    // listed by site from its own repository, and an empty set skips the call.
                    apService.forgetAps(siteKey, new ArrayList<>(apMacSet), userInfoDTO);
                }

                Set<String> switchMacSet = switchRepository.listMacsBySite(siteKey);
                if (!CollectionUtils.isEmpty(switchMacSet)) {
                    oswMtrService.forgetSwitchList(new ArrayList<>(switchMacSet), siteKey, userInfoDTO);
                }

                Set<String> gatewayMacSet = gatewayRepository.listMacsBySite(siteKey);
                if (!CollectionUtils.isEmpty(gatewayMacSet)) {
                    for (String gatewayMac : gatewayMacSet) {
                        // Gateways are forgotten one MAC at a time, while access points and
                        // switches are each passed as a single list.
                        osgMtrService.forgetGateway(gatewayMac, true, userInfoDTO);

                    }
                }
                deleteSiteConfig(siteKey);
                deleteSiteRuntimeData(siteKey);
                // Lock and cache entries are released last, after configuration and runtime data
                // are gone, mirroring the final steps of removeSite.
                aclService.removeSiteAclLock(siteKey);
                SiteLockManager.removeSiteLock(siteKey);
                AccountLockManager.releaseSiteLock(siteKey);
            } catch (Exception ex) {
                LOG.error(ex.toString(), ex);
            }
        });
    }

    @Override
    public OperationResponse switchSite(String siteKey, ControlType ctrlType) {
        // Unlike the favorite methods, this blocks until the user lock is free rather than
        // returning SITE_BUSY.
        Lock userLock = LockManager.getUserLock();
        userLock.lock();
        try {
            // 判断site是否有效
            if (!siteRepoService.isSiteExists(siteKey)) {
                // The site must exist and a user must be logged in on this thread. Otherwise the
                // matching error is returned and nothing is stored.
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }
            String username = ControllerMode.getCurrentUserName();
            if (username == null) {
                return OperationResponse.USER_NOT_LOGIN;
            }
            // 保存如数据库和cache
            return updateLastSite(siteKey, username);
        } finally {
            userLock.unlock();
        }
    }

    @Override
    public OperationResponse removeSite(String siteKey, ControlType ctrlType, boolean isOrg, UserInfoDTO userInfoDTO) {
        // A null or empty key is refused before any lock is taken.
        if (StringUtil.isEmpty(siteKey)) {
            return OperationResponse.PARAM_ERROR;
        }

        // The locks are taken in a fixed order, user lock first and then the site lock. Both are
        // released in the nested finally blocks before the event and async cleanup run.
        Lock userLock = LockManager.getUserLock();
        userLock.lock();
        try {
            Lock siteLock = null;
            try {
                SiteDO site = null;
                // isOrg skips the site lock, the existence and primary checks and the deletion of
                // the site record. The user, lock and ACL cleanup below still runs for the key.
                if (!isOrg) {
                    // 删除site前，加site锁，防止删除site的同时用户使用site
                    siteLock = SiteLockManager.getLock(siteKey);
                    siteLock.lock();
                    // 判断site是否有效
                    site = siteRepoService.getSite(siteKey);
                    if (site == null) {
                        return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
                    }

                    // 主site无法删除
                    if (Boolean.TRUE.equals(site.getPrimary())) {
                        return OperationResponse.PARAM_ERROR;
                    }
                    // The site name is added to the user info passed on to device cleanup, so it
                    // is still available after the record is deleted.
                    userInfoDTO = UserInfoDTO.fillSiteName(userInfoDTO, site.getName());
                }

                String username = ControllerMode.getCurrentUserName();
                // The login check comes after the site checks but before anything is deleted, so a
                // missing user leaves the site intact.
                if (StringUtil.isEmpty(username)) {
                    LOG.warn("Failed to get username/accountId in current thread.");
                    return OperationResponse.USER_NOT_LOGIN;
                }
                if (!isOrg) {
                    // 删除site
                    siteRepository.delete(site);
                }
                // 删除site相关用户
                removeSiteFromUsers(siteKey);
                // 更新当前用户的lastSite
                if (siteKey.equals(userRepoService.findByName(username).getLastSite())) {
                    updateLastSite(siteKey, username);
                }
                // 删除相关用户的lastSite
                clearLastSiteOfUsers(siteKey);
                // 清除site锁
                SiteLockManager.removeSiteLock(siteKey);
                // 删除Site时需要同时删除对应的Site模块锁
                AccountLockManager.releaseSiteLock(siteKey);
                // 清除ACL缓存（profileId -> 规则数）
                aclService.removeSiteAclLock(siteKey);
            } finally {
                // siteLock is set only when isOrg is false, so only a lock actually taken is
                // released. A refused delete (an early return) keeps the site's locks and caches.
                if (!isOrg && siteLock != null) {
                    siteLock.unlock();
                }
            }
        } finally {
            userLock.unlock();
        }

        // Only a removal that got past every check reaches this point. Early returns post no
        // DELETE event and start no cleanup.
        SiteEvent event = new SiteEvent(SiteEventAction.DELETE, siteKey);
        eventBusService.post(EventType.SITE, event);

        cleanUpRemovedSite(siteKey, userInfoDTO);
        return OperationResponse.SUCCESS;
    }

    @Override
    public SiteStatisticsDTO getSiteStatistics() {
        SiteStatisticsDTO siteStats = new SiteStatisticsDTO();
        List<SiteDO> siteList = siteRepository.findAll();
        // Countries are counted as distinct region values. With regions US, US and DE the set
        // holds 2 entries, and sites without a region add at most one entry between them.
        Set<String> countries = siteList.stream().map(SiteDO::getRegion).collect(Collectors.toSet());
        siteStats.setSiteNum(siteList.size());
        siteStats.setCountryNum(countries.size());
        return siteStats;
    }

    @Override
    public SiteDO getPrimarySite() {
        return siteRepository.findByPrimary(true);
    }

    @Override
    public OperationResponse addFavoriteSite(String siteKey, ControlType ctrlType) {
        // tryGetUserLock returns null when the lock cannot be taken, and the request fails at once
        // with SITE_BUSY instead of waiting.
        Lock userLock = LockManager.tryGetUserLock();
        if (userLock == null) {
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }
        try {
            if (!siteRepoService.isSiteExists(siteKey)) {
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }
            UserDO user = userService.getUserByControl(ctrlType);
            if (user == null) {
                return OperationResponse.USER_NOT_LOGIN;
            }
            // The user is resolved from the control type, so favorites belong to whoever is making
            // the request.
            List<String> favorites = user.getFavorites();
            List<String> newFavorites;
            // 保存到收藏夹项列的第一个，并去重
            if (!CollectionUtils.isEmpty(favorites)) {
                // The key is put at the front of the stored list, which must therefore be
                // modifiable.
                favorites.add(0, siteKey);
                // Guava's ImmutableSet keeps the first occurrence in order and cannot hold nulls,
                // so nulls are filtered first. For example, [B, A] becomes [A, B, A] and then [A,
                // B], which moves an existing favorite to the front.
                newFavorites = ImmutableSet.copyOf(Iterables.filter(favorites, Predicates.not(Predicates.isNull()))).asList();
            } else {
                newFavorites = new ArrayList<>();
                newFavorites.add(siteKey);
            }
            user.setFavorites(newFavorites);
            userRepository.save(user);
            return OperationResponse.SUCCESS;
        } finally {
            userLock.unlock();
        }
    }

    @Override
    public OperationResponse removeFavoriteSite(String siteKey, ControlType ctrlType) {
        Lock userLock = LockManager.tryGetUserLock();
        if (userLock == null) {
            return new OperationResponse(ErrorCode.SITE_BUSY);
        }
        try {
            if (!siteRepoService.isSiteExists(siteKey)) {
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }
            UserDO user = userService.getUserByControl(ctrlType);
            if (user == null) {
                return OperationResponse.USER_NOT_LOGIN;
            }
            // List.remove(Object) drops only the first match. That is enough because
            // addFavoriteSite never stores a key twice. An empty or missing list is left unsaved.
            List<String> favorites = user.getFavorites();
            if (!CollectionUtils.isEmpty(favorites)) {
                favorites.remove(siteKey);
                user.setFavorites(favorites);
                userRepository.save(user);
            }
            return OperationResponse.SUCCESS;
        } finally {
            userLock.unlock();
        }
    }

    /**
     * 更新lastSite以及内存中缓存
     */
    private OperationResponse updateLastSite(String siteKey, String username) {
        // Persisting the last site and updating the in-memory cache are both left to
        // userRepoService.
        return userRepoService.updateLastSite(username, siteKey);
    }

    /**
     * 更新LastSite（将本次删除siteKey更新为相关用户的其他siteKey）
     */
    private void clearLastSiteOfUsers(String siteKey) {
        // Users loaded here were already saved by removeSiteFromUsers, so their site keys no
        // longer contain the removed key. For example, keys [s2, s3] make s2 the last site, and an
        // empty list sets it to null.
        List<UserDO> lastSiteUserList = userRepository.findByLastSite(siteKey);
        if (!CollectionUtils.isEmpty(lastSiteUserList)) {
            for (UserDO lastSiteUser : lastSiteUserList) {
                List<String> sites = lastSiteUser.getSiteKeys();
                if (sites.isEmpty()) {
                    lastSiteUser.setLastSite(null);
                } else {
                    lastSiteUser.setLastSite(sites.get(0));
                }
                userRepository.save(lastSiteUser);
            }
        }
        // 删除请求里的cache中的SiteKey
        SessionCache.removeSiteKey(siteKey);
    }

    private void removeSiteFromUsers(String siteKey) {
        // Only users whose site keys contain the removed key are loaded. The list is changed here
        // and saved in bulk afterwards.
        List<UserDO> siteUserList = userRepository.findBySiteKeysContains(siteKey);
        for (Iterator<UserDO> iterator = siteUserList.iterator(); iterator.hasNext();) {
            UserDO user = iterator.next();
            List<String> sites = user.getSiteKeys();
            // 用户关联（包含）site
            if (sites != null) {
                // 删除site
                sites.remove(siteKey);
                // 删除用户的收藏夹项里相应site
                List<String> updatedFavorites = user.getFavorites();
                if (updatedFavorites != null) {
                    // The removed key is also dropped from favorites, so a favorite never outlives
                    // its site.
                    updatedFavorites.remove(siteKey);
                }
                // 如果关联的site数目在删除后为0，直接停止关联该用户
                if (sites.isEmpty()) {
                    // 云用户：已认证邮箱的交由云端用户服务处理，未认证的直接删除；
                    // 其他用户：清除缓存后直接删除
                    if (UserRole.isCloudRoleCode(user.getRoleType())) {
                        if (user.getVerified()) {
                            cloudUserService.deleteUser(user);
                        } else {
                            userRepository.delete(user);
                        }

                    } else {
                        // Non-cloud users also have their session cache entry removed before the
                        // record is deleted.
                        UserSessionCache.remove(user.getName());
                        userRepository.delete(user);
                    }
                    // Deleted users are taken out of the list so the saveAll below does not write
                    // them back.
                    iterator.remove();
                    continue;
                }
            }
            // Users who keep at least one site have their session cache updated with the shortened
            // list.
            updateUserSiteKeys(user, sites);
        }
        // 保存管理员信息
        userRepository.saveAll(siteUserList);
        // 删除site相关hotspot operator
        List<HotspotOperatorDO> siteHotspotOperatorList = hotspotOperatorRepository.findBySiteKeysContains(siteKey);
        for (HotspotOperatorDO hotspotOperator : siteHotspotOperatorList) {
            List<String> sites = hotspotOperator.getSiteKeys();
            // operator关联（包含）site
            if (sites != null) {
                // 删除site
                sites.remove(siteKey);
            }
            // 更新cache
            LoginSessionCache.updateSiteKeys(hotspotOperator.getName(), sites);
        }
        // 保存hotspot operator信息
        hotspotOperatorRepository.saveAll(siteHotspotOperatorList);
    }

    /**
     * 创建site基础配置，并通过eventBus发送site事件
     */
    private void initSiteConfig(String siteKey, SiteSettingData siteSetting) {
        // The order matters. The LAN network is saved before the LAN profiles because profiles
        // named All or LAN read the site's primary network id. The ADD event is posted only after
        // every record exists.
        siteSettingService.initSiteSetting(siteKey);
        initWlanGroup(siteKey, siteSetting.getWlanGroup());
        initLanNetwork(siteKey, siteSetting.getLanNetwork());
        initLanProfiles(siteKey, siteSetting.getLanProfile());
        initMacAuth(siteKey, siteSetting.getMacAuth());
        initIpGroup(siteKey, siteSetting.getIpGroup());
        initAttackDefense(siteKey, siteSetting.getAttackDefense());
        initTransmissionSetting(siteKey, siteSetting.getTransmissionSetting());
        mapService.createDefaultMap(siteKey);
        initRateLimitProfile(siteKey);
        dashboardService.createDashboard(siteKey);
        //同步site缓存
        SiteEvent event = new SiteEvent(SiteEventAction.ADD, siteKey);
        eventBusService.post(EventType.SITE, event);
    }

    /**
     * 创建siteLanNetwork
     */
    private void initLanNetwork(String siteKey, LanNetworkDO lanNetwork) {
        // The entry id comes from a per-site sequence, so each site numbers its networks
        // independently.
        lanNetwork.setEntryId(mongoSequenceRepository.getSequenceStartNumber(siteKey, lanNetwork));
        lanNetwork.setSite(siteKey);
        // Init data without an IPv6 section gets the default IPv6 configuration, so the saved
        // network always has one.
        if (lanNetwork.getLanNetworkIpv6Config() == null) {
            lanNetwork.setLanNetworkIpv6Config(LanNetworkIpv6ConfigPO.getDefaultPO());
        }
        this.lanNetworkRepoService.saveLanNetwork(lanNetwork);
    }

    /**
     * 创建siteLanProfile
     */
    private void initLanProfiles(String siteKey, List<LanProfileDO> lanProfileList) {
        // Missing or empty profile data is only logged at debug level, and the site gets no LAN
        // profiles.
        if (CollectionUtils.isEmpty(lanProfileList)) {
            LOG.debug("No init lan profiles fond");
            return;
        }
        for (LanProfileDO lanProfileDO : lanProfileList) {
            if ("All".equals(lanProfileDO.getName())
                    || "LAN".equals(lanProfileDO.getName())) {
                // 设置默认network id
                lanProfileDO.setNativeNetworkId(lanNetworkRepoService.getPrimaryBySite(siteKey, true).getId());
            }
            lanProfileDO.setSite(siteKey);
            lanProfileRepository.save(lanProfileDO);
        }
    }

    /**
     * Every new site gets one default rate-limit profile named Default, with upload and download
     * limits both disabled.
     */
    private void initRateLimitProfile(String siteKey) {
        RateLimitPO defaultRateLimitProfile= new RateLimitPO();
        defaultRateLimitProfile.setName("Default");
        defaultRateLimitProfile.setUpLimitEnable(false);
        defaultRateLimitProfile.setSite(siteKey);
        defaultRateLimitProfile.setDefaultProfile(true);
        defaultRateLimitProfile.setDownLimitEnable(false);
        rateLimitProfileRepository.save(defaultRateLimitProfile);
    }

    /**
     * 创建siteMacAuth
     */
    private void initMacAuth(String siteKey, MacAuthDO macAuth) {
        macAuth.setSite(siteKey);
        // MAC authentication always starts disabled, whatever the init data says.
        macAuth.setEnable(false);
        macAuthRepository.save(macAuth);
    }

    /**
     * 创建siteIpGroup
     */
    private void initIpGroup(String siteKey, IPGroupDO ipGroup) {
        // Like the LAN network, the IP group gets its entry id from the site's own sequence.
        ipGroup.setEntryId(mongoSequenceRepository.getSequenceStartNumber(siteKey, ipGroup));
        ipGroup.setSite(siteKey);
        ipGroupRepository.save(ipGroup);
    }

    /**
     * 创建siteWlanGroup
     */
    private void initWlanGroup(String siteKey, WlanGroupDO wlanGroup) {
        wlanGroup.setSite(siteKey);
        // 保证wlanId不重复
        String wlanId = null;
        // Random ids are drawn until one is unused within this site, so the wlanId is unique per
        // site.
        do {
            wlanId = StringUtil.generateId();
        } while (wlanGroupRepository.existsBySiteAndWlanId(siteKey, wlanId));
        wlanGroup.setWlanId(wlanId);
        wlanGroupRepository.save(wlanGroup);
    }

    private void initAttackDefense(String siteKey, AttackDefenseDO attackDefense) {
        attackDefense.setSite(siteKey);
        // The fixed key "attackDefense" pairs with deleteFirewallRules, which deletes by this same
        // key and site. Both must change together.
        attackDefense.setKey("attackDefense");
        attackDefenseRepository.save(attackDefense);
    }

    private void initTransmissionSetting(String siteKey, TransmissionSettingDO transmissionSetting) {
        // The passed-in setting object is bound to this site by mutating it before it is saved.
        transmissionSetting.setSite(siteKey);
        transmissionRepoService.saveTransmissionSetting(transmissionSetting);
    }

    /**
     * ACL, URL filtering and the site's attack-defense record are all removed for the site key.
     */
    private void deleteFirewallRules(String siteKey) {
        // 根据siteKey删除对应site的acl
        aclRepository.deleteBySite(siteKey);
        // 根据siteKey删除对应site的url过滤
        urlFilteringRepository.deleteBySite(siteKey);
        // 根据siteKey删除对应site的攻击防范规则
        attackDefenseRepository.deleteByKeyAndSite("attackDefense", siteKey);
    }

    /**
     * Besides IP and IP-port groups, this also deletes MAC filter groups and the site's schedule
     * records.
     */
    private void deleteIpGroups(String siteKey) {
        // 根据siteKey删除对应site的Ip group
        ipGroupRepository.deleteBySite(siteKey);
        // 根据siteKey删除对应site的Ip Port group
        ipPortGroupRepository.deleteBySite(siteKey);
        // 根据siteKey删除对应site的Mac Filter Group
        macFilterRepository.deleteBySite(siteKey);
        // 根据siteKey删除对应site的Schedule
        scheduleRepository.deleteBySite(siteKey);
    }

    /**
     * Dynamic DNS entries for the site are deleted here along with the schedules.
     */
    private void deleteSchedules(String siteKey) {
        // 根据siteKey删除对应site的动态dns
        ddnsRepository.deleteBySite(siteKey);
        // 删除数据库站点的调度任务并从定时任务中心移除
        List<BaseSiteScheduleDO> scheduleDeleteSiteList = siteScheduleRepository.deleteBySite(siteKey);
        for (BaseSiteScheduleDO schedule:scheduleDeleteSiteList) {
            scheduleTaskManager.cancelTask(schedule.getId());
        }

        // 删除cache中的实时Schedule任务
        List<RealTimeSchedule> realTimeScheduleList = new ArrayList<>(ScheduleCache.getOrCreateCache(siteKey).values());
        if (!CollectionUtils.isEmpty(realTimeScheduleList)) {
            for (RealTimeSchedule schedule : realTimeScheduleList) {
                scheduleTaskManager.cancelTask(schedule.getId());
            }
            ScheduleCache.removeCache(siteKey);
        }
    }

    /**
     * The session cache key depends on the user kind. Cloud-role users are keyed by email when
     * OmadacType.isLocal() is true and by account id otherwise, and all other users are keyed by
     * name.
     */
    private void updateUserSiteKeys(UserDO userDO, List<String> sites) {
        if (UserRole.isCloudRoleCode(userDO.getRoleType())) {
            if (OmadacType.isLocal()) {
                UserSessionCache.updateSiteKeys(userDO.getEmail(), sites);
            } else {
                SessionCache.updateSiteKeys(userDO.getAccountId(), sites);
            }

        } else {
            UserSessionCache.updateSiteKeys(userDO.getName(), sites);
        }
    }

    /**
     * The setters below are the only way the non-autowired services above get assigned.
     */
    public void setUserRepoService(UserRepoService userRepoService) {
        this.userRepoService = userRepoService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setSiteSettingService(SiteSettingService siteSettingService) {
        this.siteSettingService = siteSettingService;
    }

    public void setClientService(ClientService clientService) {
        this.clientService = clientService;
    }

    public void setOmadaLogService(OmadaLogService omadaLogService) {
        this.omadaLogService = omadaLogService;
    }

    public void setSsidRepoService(SsidRepoService ssidRepoService) {
        this.ssidRepoService = ssidRepoService;
    }

    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }

    public void setTransmissionRepoService(TransmissionRepoService transmissionRepoService) {
        this.transmissionRepoService = transmissionRepoService;
    }

    public void setMapService(MapService mapService) {
        this.mapService = mapService;
    }

    public void setAclService(AclService aclService) {
        this.aclService = aclService;
    }

    public void setDashboardService(DashboardService dashboardService) {
        this.dashboardService = dashboardService;
    }

    public void setScheduleTaskManager(ScheduleTaskManager scheduleTaskManager) {
        this.scheduleTaskManager = scheduleTaskManager;
    }

    public void setCloudUserService(CloudUserService cloudUserService) {
        this.cloudUserService = cloudUserService;
    }

    public void setApService(ApService apService) {
        this.apService = apService;
    }

    public void setOsgMtrService(OsgMtrService osgMtrService) {
        this.osgMtrService = osgMtrService;
    }

    public void setOswMtrService(OswMtrService oswMtrService) {
        this.oswMtrService = oswMtrService;
    }

    public void setStatSiteDeleteListener(StatisticCallback statSiteDeleteListener) {
        this.statSiteDeleteListener = statSiteDeleteListener;
    }

    public void setNeighborSiteDeleteListener(NeighborSiteDeleteListener neighborSiteDeleteListener) {
        this.neighborSiteDeleteListener = neighborSiteDeleteListener;
    }

    public void setAuthRecordRepoService(AuthRecordRepoService authRecordRepoService) {
        this.authRecordRepoService = authRecordRepoService;
    }

    public void setRadiusService(RadiusService radiusService) {
        this.radiusService = radiusService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    /**
     * Supplies the repository service that deleteSiteConfig reads portal settings from before
     * unregistering their ports.
     */
    public void setPortalSettingRepoService(PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }

}
