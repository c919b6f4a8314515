/*
 * Runs Facebook Wi-Fi portal authentication against the remote Facebook service. It registers
 * gateways and keeps their id and secret in FacebookSettingCache, or in a saved portal setting
 * when a portal id is given. It also refreshes the linked page, checks login tokens and
 * invalidates stale auth records in batches. Every remote call goes through executeWithRetry,
 * which retries transient errors and turns any failure into null; callers map that null to
 * PORTAL_SETTING_FB_FAILED or to an empty list. Methods that change site data run their work
 * inside siteWriteLocked for the site and take the lambda's result with get().
 */
package com.jaltatia.omada.service.auth.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.FacebookConfigVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.FacebookSettingVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.omadac.config.PropertyConfig;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.client.AuthMtrService;
import com.jaltatia.omada.device.monitor.client.cache.FacebookSettingCache;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FacebookSettingPO;
import com.jaltatia.omada.manager.identity.GatewayIdProvider;
import com.jaltatia.omada.manager.facebook.FacebookClient;
import com.jaltatia.omada.manager.facebook.InnerErrCode;
import com.jaltatia.omada.manager.facebook.bo.FacebookAuthBO;
import com.jaltatia.omada.manager.facebook.bo.FacebookClientTrafficBO;
import com.jaltatia.omada.manager.facebook.bo.FacebookGwBO;
import com.jaltatia.omada.manager.facebook.bo.FacebookGwRegisterBO;
import com.jaltatia.omada.manager.facebook.bo.FacebookReAuthResultBO;
import com.jaltatia.omada.manager.facebook.bo.FacebookResponseBO;
import com.jaltatia.omada.manager.repository.client.AuthRecordRepoService;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.service.auth.FacebookService;
import com.jaltatia.omada.service.bo.AuthResultBO;
import com.jaltatia.omada.service.vo.portal.FacebookAuthReqVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class FacebookServiceImpl extends BasePortalServiceAdaptor<FacebookAuthReqVO>
        implements FacebookService {
    private static final Logger LOGGER = LoggerFactory.getLogger(FacebookServiceImpl.class);
    // 24H
    private static final long ONE_DAY_MILLIS = 60 * 60 * 24 * 1000L;
    /**
     * Counts extra attempts after the first, so a remote call runs at most three times.
     */
    private static final int MAX_RETRY_COUNT = 2;

    /**
     * Sets how many records go into one reAuth request; 120 records to check are sent as batches
     * of 50, 50 and 20.
     */
    private static final int BATCH_SIZE = 50;
    /**
     * Returned by getFacebookDomains when the fb flag in eap.properties is not true. The list is
     * fixed-size and shared, so callers must not modify it.
     */
    private static final List<String> WHITELIST_DOMAINS = Arrays.asList("facebook.com", "facebook.net", "fbcdn.net", "google-analytics.com",
            "virtualearth.net ", "spotilocal.com", "atlassolutions.com", "fb.scanandcleanlocal.com", "attachment.fbsbx.com",
            "cdninstagram.com", "akamaihd.net", "m-freeway.com");
    /**
     * Splits on a comma plus any whitespace after it, so "a.com, b.net" gives "a.com" and "b.net".
     */
    private static final String COMMA_SPLIT_PATTERN = ",\\s*";
    /**
     * Used as the String.split limit: at most 32 entries come back, and the last one holds the
     * rest of the string unsplit.
     */
    private static final int MAX_URL_SPLIT = 32;


    /**
     * The collaborators below are set through the setters and used without null checks.
     */
    private FacebookClient facebookClient;
    private SiteRepoService siteRepoService;
    private PortalSettingRepoService portalSettingRepoService;
    private AuthRecordRepoService authRecordRepoService;
    private AuthMtrService authMtrService;


    /**
     * Facebook网关验证：
     * - 如果portal id 为空
     * a. gwId为空，去第三方平台注册获取gwId，并存入缓存
     * b. gwId非空，从缓存获取gateway设置
     * ---- 获取成功，直接返回gwId
     * ---- 获取失败，重新去第三方平台注册获取gwId，并存入缓存
     * - 否则，是portal更新
     * ---- 如果gwId和gwSecret都非空，直接返回gwId
     * ---- 否则，去第三方平台注册获取gwId和secret，并保存到portal设置
     */
    @Override
    public OperationResponse registerFacebookGateway(FacebookConfigVO req, String site) {

        // Every branch of the lambda returns an OperationResponse, and get() hands it back to the
        // caller.
        return siteWriteLocked(site, () -> {
            if (StringUtil.isEmpty(req.getPortalId())) {
                if (StringUtil.isEmpty(req.getGwId())) {
                    return saveNewGateway();
                }
                // The lookup uses the gateway id the client sent; a cache miss, or an entry with
                // no id, leads to a fresh registration instead of an error.
                FacebookSettingPO gatewaySetting = FacebookSettingCache.getSetting(req.getGwId());
                if (gatewaySetting == null || StringUtil.isEmpty(gatewaySetting.getGwId())) {
                    return saveNewGateway();
                }
                FacebookSettingVO result = new FacebookSettingVO();
                result.setGwId(gatewaySetting.getGwId());
                return new OperationResponse(ErrorCode.OK, result);
            }
            PortalSettingPO existPortal = portalSettingRepoService.getPortalSetting(site, req.getPortalId());
            FacebookSettingPO settingPO = existPortal.getFacebook();
            String gwId = null;
            String gwSecret = null;
            if (settingPO != null) {
                gwId = settingPO.getGwId();
                gwSecret = settingPO.getGwSecret();
            } else {
                // The new empty setting is attached to the portal so that the registration below
                // has a place to store the id and secret; it is persisted only if registration
                // succeeds.
                settingPO = new FacebookSettingPO();
                existPortal.setFacebook(settingPO);
            }
            // Either value missing forces a re-registration, which replaces both the id and the
            // secret.
            if (StringUtil.isEmpty(gwId) || StringUtil.isEmpty(gwSecret)) {
                LOGGER.debug("GatewayId or secret is null, registering from facebook.");
                // The local gateway id from GatewayIdProvider is sent as the device id.
                FacebookGwRegisterBO registerResp = registerGatewayRemote(GatewayIdProvider.getId());
                // Only a null response counts as failure here; the returned id and secret are
                // stored as given.
                if (registerResp == null) {
                    return new OperationResponse(ErrorCode.PORTAL_SETTING_FB_FAILED);
                }
                gwId = registerResp.getId();
                String secret = registerResp.getSecret();
                settingPO.setGwId(gwId);
                settingPO.setGwSecret(secret);
                portalSettingRepoService.savePortalSetting(existPortal);
            }

            FacebookSettingVO result = new FacebookSettingVO();
            result.setGwId(gwId);
            return new OperationResponse(ErrorCode.OK, result);
        }).get();
    }

    /**
     * 获取Gateway  pageName更新，并存入FacebookGwSetting
     *
     * @param req      portal req
     * @param siteName site name
     * @return OperationResponse
     */
    @Override
    public OperationResponse updateFacebookPage(FacebookConfigVO req, String siteName) {
        return siteWriteLocked(siteName, () -> {
            final String gatewayId = req.getGwId();
            if (StringUtil.isEmpty(req.getPortalId())) {
                // On the cache path, the page id and name are written into the setting returned by
                // FacebookSettingCache and nothing is saved. The call fails if the cache has no
                // entry or the fetched page lacks an id or a name.
                FacebookGwBO bo = fetchGatewayInfo(gatewayId);
                FacebookSettingPO gatewaySetting = FacebookSettingCache.getSetting(gatewayId);
                if (gatewaySetting != null && bo != null && bo.getPage() != null
                        && !StringUtil.isEmpty(bo.getPage().getId())
                        && !StringUtil.isEmpty(bo.getPage().getName())) {
                    gatewaySetting.setPageId(bo.getPage().getId());
                    gatewaySetting.setPageName(bo.getPage().getName());
                    FacebookSettingVO vo = new FacebookSettingVO();
                    vo.setGwId(gatewayId);
                    vo.setPageName(bo.getPage().getName());
                    return new OperationResponse(ErrorCode.OK, vo);
                }
                return new OperationResponse(ErrorCode.PORTAL_SETTING_FB_FAILED);
            }
            PortalSettingPO existPortal = portalSettingRepoService.getPortalSetting(siteName, req.getPortalId());
            FacebookSettingPO settingPO = existPortal.getFacebook();
            // A portal with no Facebook setting or no stored gateway id has nothing to update, so
            // it fails before any remote call.
            if (settingPO == null || StringUtil.isEmpty(settingPO.getGwId())) {
                LOGGER.debug("Facebook not configured yet.");
                return new OperationResponse(ErrorCode.PORTAL_SETTING_FB_FAILED);
            }
            FacebookGwBO bo = fetchGatewayInfo(gatewayId);
            if (bo == null || bo.getPage() == null || StringUtil.isEmpty(bo.getPage().getId()) ||
                    StringUtil.isEmpty(bo.getPage().getName())) {
                LOGGER.warn("Fetch Facebook gwInfo failed.");
                return new OperationResponse(ErrorCode.PORTAL_SETTING_FB_FAILED);
            }
            // The page id and name are saved with the whole portal setting; only the name goes
            // back to the caller.
            String pageId = bo.getPage().getId();
            String pageName = bo.getPage().getName();
            settingPO.setPageId(pageId);
            settingPO.setPageName(pageName);
            portalSettingRepoService.savePortalSetting(existPortal);
            FacebookSettingVO vo = new FacebookSettingVO();
            vo.setGwId(gatewayId);
            vo.setPageName(pageName);
            return new OperationResponse(ErrorCode.OK, vo);
        }).get();
    }

    /**
     * 检查各站点的Facebook认证记录，将过期的记录置为无效
     */
    @Override
    public void expireFacebookAuthRecords() {
        List<SiteDO> sites = siteRepoService.listAllSites();
        for (SiteDO site : sites) {
            final String name = site.getKey();
            // Sites are handled one after another, each in its own siteWriteLocked call.
            siteWriteLocked(name, () -> {
                List<AuthRecordDO> allAuthRecords = authRecordRepoService.findFacebookRecords(name);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Facebook auth record to be reAuthed: {}", allAuthRecords);
                }
                if (CollectionUtils.isEmpty(allAuthRecords)) {
                    return OperationResponse.SUCCESS;
                }

                // Records are grouped by portal because each portal's Facebook setting supplies
                // the gateway id and secret for its reAuth queries.
                Map<String, List<AuthRecordDO>> portalAuthRecords = allAuthRecords.stream().collect(
                        Collectors.groupingBy(AuthRecordDO::getPortalId)
                );
                for (Map.Entry<String, List<AuthRecordDO>> entry : portalAuthRecords.entrySet()) {
                    String portalId = entry.getKey();
                    List<AuthRecordDO> authRecordsForPortal = entry.getValue();

                    PortalSettingPO settingPO = portalSettingRepoService.getPortalSetting(name, portalId);
                    // Portals with no setting, or with no Facebook gateway id or secret, are
                    // skipped, and their records are left as they are.
                    if (settingPO == null) {
                        LOGGER.warn("Failed to find Portal Setting of site {} with portalId {}", name, portalId);
                        continue;
                    }

                    FacebookSettingPO facebook = settingPO.getFacebook();
                    if (facebook == null || StringUtil.isEmpty(facebook.getGwId()) || StringUtil.isEmpty(facebook.getGwSecret())) {
                        continue;
                    }
                    // Both lists receive the same records. One goes to saveAuthRecords, the
                    // other to saveAll.
                    List<AuthRecordDO> toBeUpdatedRecord = new ArrayList<>(allAuthRecords.size());
                    List<AuthRecordDO> toLog = new ArrayList<>(allAuthRecords.size());
                    List<AuthRecordDO> toCheck = new ArrayList<>(BATCH_SIZE);
                    for (AuthRecordDO authRecord : authRecordsForPortal) {
                        // A record whose end time has passed is invalidated locally without asking
                        // Facebook; for example, end 1000 with now 2000 is invalidated at once.
                        // Records still in their window are queued for a remote check.
                        if (authRecord.getEnd() < System.currentTimeMillis()) {
                            authRecord.setValid(false);
                            toBeUpdatedRecord.add(authRecord);
                            toLog.add(authRecord);
                            continue;
                        }
                        toCheck.add(authRecord);
                        // A full batch of 50 is sent at once, so each request carries at most
                        // BATCH_SIZE records.
                        if (toCheck.size() == BATCH_SIZE) {
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("Query for Facebook auth result {}", toCheck);
                            }
                            List<AuthRecordDO> expiredRecords = findExpiredRecords(facebook.getGwId(), facebook.getGwSecret(),
                                    Collections.unmodifiableList(toCheck));
                            toBeUpdatedRecord.addAll(expiredRecords);
                            toLog.addAll(expiredRecords);
                            toCheck.clear();
                        }
                    }
                    // Leftovers smaller than a full batch, such as the last 20 of 120, go out in
                    // one final query.
                    if (!CollectionUtils.isEmpty(toCheck)) {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Query for Facebook auth result {}", toCheck);
                        }
                        List<AuthRecordDO> expiredRecords = findExpiredRecords(facebook.getGwId(), facebook.getGwSecret(),
                                Collections.unmodifiableList(toCheck));
                        toBeUpdatedRecord.addAll(expiredRecords);
                        toLog.addAll(expiredRecords);
                    }
                    // Both saves run even when the lists are empty. Records whose remote check
                    // failed are in neither list and stay valid.
                    authMtrService.saveAuthRecords(toLog);
                    authRecordRepoService.saveAll(toBeUpdatedRecord);
                }
                return OperationResponse.SUCCESS;
            }).get();
        }
    }

    @Override
    public List<String> getFacebookDomains() {
        // A missing config, or an enable flag other than "true" (case ignored), falls back to
        // WHITELIST_DOMAINS.
        PropertyConfig properties = ConfigLoader.getConfig("eap.properties");
        boolean enable = false;
        if (properties != null) {
            enable = Boolean.parseBoolean(properties.getProperty("eap.fap.fb.enable"));
        }
        if (enable) {
            // With the flag on, the list comes from eap.fap.fb.urls. If that property is absent,
            // the result is an empty modifiable list, not the whitelist.
            String urlString = properties.getProperty("eap.fap.fb.urls");
            if (urlString != null) {
                String[] urls = urlString.split(COMMA_SPLIT_PATTERN, MAX_URL_SPLIT);
                // The result is a fixed-size list backed by the split array.
                return Arrays.asList(urls);
            }
            return new ArrayList<>();
        }
        return WHITELIST_DOMAINS;
    }

    @Override
    public AuthResultBO authenticate(String site, PortalSettingPO settingPO, FacebookAuthReqVO request) {
        // A blank token, or a portal without Facebook settings, fails before any remote call.
        String token = request.getToken();
        if (StringUtil.isEmpty(token)) {
            return AuthResultBO.build(ErrorCode.PORTAL_SETTING_FB_FAILED, request);
        }
        FacebookSettingPO facebook = settingPO.getFacebook();
        if (facebook == null) {
            return AuthResultBO.build(ErrorCode.PORTAL_SETTING_FB_FAILED, request);
        }
        // The token is checked remotely with this portal's stored gateway id and secret, and any
        // remote failure counts as not valid.
        boolean isValid = verifyToken(facebook.getGwId(), facebook.getGwSecret(), token);

        if (!isValid) {
            return AuthResultBO.build(ErrorCode.PORTAL_SETTING_FB_FAILED, request);
        }
        AuthResultBO result = AuthResultBO.build(ErrorCode.OK, request);
        // The token is kept on the result; findExpiredRecords later keys its reAuth requests by
        // each record's fbToken.
        result.setFbToken(token);
        result.setStart(System.currentTimeMillis());
        // Each login lasts one day: a start of 1,000 ms gives an end of 86,401,000 ms.
        result.setEnd(result.getStart() + ONE_DAY_MILLIS);
        return result;
    }

    /**
     * The id and secret are kept only in FacebookSettingCache, keyed by the new gateway id.
     * Registration fails unless both come back non-empty.
     */
    private OperationResponse saveNewGateway() {
        FacebookGwRegisterBO registerResp = registerGatewayRemote(GatewayIdProvider.getId());
        if (registerResp == null || StringUtil.isEmpty(registerResp.getId()) ||
                StringUtil.isEmpty(registerResp.getSecret())) {
            return new OperationResponse(ErrorCode.PORTAL_SETTING_FB_FAILED);
        }
        FacebookSettingPO ss = new FacebookSettingPO();
        ss.setGwId(registerResp.getId());
        ss.setGwSecret(registerResp.getSecret());
        FacebookSettingCache.cacheSetting(registerResp.getId(), ss);

        FacebookSettingVO result = new FacebookSettingVO();
        result.setGwId(registerResp.getId());
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Returns null when the lookup still fails after the retries.
     */
    private FacebookGwBO fetchGatewayInfo(String gatewayId) {
        return executeWithRetry(() -> facebookClient.getGateway(gatewayId));
    }

    /**
     * Returns null when registration still fails after the retries.
     */
    private FacebookGwRegisterBO registerGatewayRemote(String deviceId) {
        return executeWithRetry(() -> facebookClient.registerGateway(deviceId, "4.4.8", "1.0"));
    }

    /**
     * verify Token
     *
     * @param gatewayId  gateway id
     * @param gwSecret   gateway secret
     * @param authToken  auth token
     * @return boolean
     */
    private boolean verifyToken(String gatewayId, String gwSecret, String authToken) {
        FacebookAuthBO bo = executeWithRetry(() -> facebookClient.checkToken(gwSecret, gatewayId, authToken));
        // A null result, or a valid flag that is null or false, counts as not valid.
        return bo != null && Boolean.TRUE.equals(bo.getValid());
    }

    /**
     * Facebook 接口重试
     *
     * @param operation 重试操作
     * @param <T>       结果类型
     * @return 成功时返回结果，失败返回null
     */
    private <T> T executeWithRetry(Supplier<FacebookResponseBO<T>> operation) {
        // The first call always runs. The supplier must return a non-null response, because
        // success() is called on it directly.
        FacebookResponseBO<T> response = operation.get();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Facebook operation response: {}", response);
        }

        int retries = 0;
        // Only NETWORK_ERROR, SERVICE_UNAVAILABLE and TIMEOUT are retried, and any other error
        // stops at once. For example, TIMEOUT three times in a row means three calls, retries
        // ending at 2, and a null result.
        while (!response.success()
                && (response.getErrCode() == InnerErrCode.NETWORK_ERROR
                || response.getErrCode() == InnerErrCode.SERVICE_UNAVAILABLE
                || response.getErrCode() == InnerErrCode.TIMEOUT)
                && retries < MAX_RETRY_COUNT
        ) {

            response = operation.get();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Facebook operation response: {}", response);
            }

            retries++;
        }
        // A failure after the last attempt is reported as null, whatever its error code.
        if (!response.success()) {
            return null;
        }
        return response.getResult();
    }

    /**
     * 获取过期的token权证
     *
     * @param gatewayId       gateway id
     * @param gatewaySecret   gateway secret
     * @param queryAuthTokens query auth token
     * @return AuthRecordDO list
     */
    private List<AuthRecordDO> findExpiredRecords(String gatewayId, String gatewaySecret,
                                                  List<AuthRecordDO> queryAuthTokens) {
        if (CollectionUtils.isEmpty(queryAuthTokens)) {
            return Collections.emptyList();
        }
        // Both maps are keyed by fbToken, so records that share a token collapse into the last
        // one; only that record is queried and can be invalidated.
        Map<String, FacebookClientTrafficBO> requestPayload = new HashMap<>();
        Map<String, AuthRecordDO> authRecordMap = new HashMap<>();
        // 构建一个查询在线用户的请求
        for (AuthRecordDO authRecord : queryAuthTokens) {
            FacebookClientTrafficBO traffic = new FacebookClientTrafficBO();
            // The totals are sent as decimal strings, with download as incoming and upload as
            // outgoing.
            traffic.setIncoming(Long.toString(authRecord.getTotalDownload()));
            traffic.setOutgoing((Long.toString(authRecord.getTotalUpload())));
            requestPayload.put(authRecord.getFbToken(), traffic);
            authRecordMap.put(authRecord.getFbToken(), authRecord);
        }
        if (CollectionUtils.isEmpty(requestPayload)) {
            return Collections.emptyList();
        }
        Map<String, FacebookClientTrafficBO> payload = Collections.unmodifiableMap(requestPayload);
        // A failed reAuth returns no expired records, so the whole batch stays valid.
        FacebookReAuthResultBO reAuthResult = executeWithRetry(
                () -> facebookClient.reAuth(gatewayId, gatewaySecret, payload));
        if (reAuthResult == null) {
            return Collections.emptyList();
        }
        Map<String, FacebookAuthBO> tokens = reAuthResult.getTokens();
        if (CollectionUtils.isEmpty(tokens)) {
            return Collections.emptyList();
        }
        List<AuthRecordDO> expiredRecords = new ArrayList<>();
        // Only tokens that the reply marks with a valid flag other than TRUE are invalidated.
        // Tokens missing from the reply, and entries with a null value, keep their records valid.
        for (Map.Entry<String, FacebookAuthBO> entry : tokens.entrySet()) {
            AuthRecordDO authRecord = authRecordMap.get(entry.getKey());
            if (entry.getValue() == null || Boolean.TRUE.equals(entry.getValue().getValid())) {
                continue;
            }
            authRecord.setValid(false);
            expiredRecords.add(authRecord);
        }
        LOGGER.debug("Expired facebook authRecord: {}", expiredRecords);
        return expiredRecords;
    }

    /**
     * These setters wire the collaborators, and each must be called before any method that uses
     * its collaborator.
     */
    public void setFacebookClient(FacebookClient facebookClient) {
        this.facebookClient = facebookClient;
    }

    public void setPortalSettingRepoService(PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setAuthRecordRepoService(AuthRecordRepoService authRecordRepoService) {
        this.authRecordRepoService = authRecordRepoService;
    }

    public void setAuthMtrService(AuthMtrService authMtrService) {
        this.authMtrService = authMtrService;
    }
}
