/*
 * Keeps the site's automatically created free-auth entries in step with portal settings that use
 * Facebook, External RADIUS or an external portal server. Each public method takes the portal
 * setting or settings involved, works out which entries to delete from or add to the repositories,
 * and collects them into one PortalFreePolicyConfig, encoded with a DELETE or ADD operation.
 * Before removing or adding an entry, the code asks the portal setting repository whether another
 * setting of the same site still uses the same target, so shared entries are kept and not added
 * twice. The finished config is sent to the site's access points, and to its gateway when one
 * exists, only when it holds at least one entry.
 */
package com.jaltatia.omada.service.site.portal.impl;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.portal.PortalFreePolicy;
import com.jaltatia.omada.device.message.manage.config.portal.PortalFreePolicyConfig;
import com.jaltatia.omada.device.message.manage.config.portal.URLPortalFreePolicy;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalPortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalRadiusSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.FreeAuthPolicyRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;
import com.jaltatia.omada.manager.repository.site.FreeAuthPolicyRepoService;
import com.jaltatia.omada.service.auth.FacebookService;
import com.jaltatia.omada.service.site.portal.FreeAuthPolicyService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class FreeAuthPolicyServiceImpl extends LockWrapperService implements FreeAuthPolicyService {

    private static final Logger logger = LoggerFactory.getLogger(FreeAuthPolicyServiceImpl.class);

    /**
     * Stores and removes single free-auth entries; the Facebook path saves its batch through
     * freeAuthPolicyRepoService instead.
     */
    @Autowired
    private FreeAuthPolicyRepository freeAuthPolicyRepository;
    /**
     * Used only to find the site's gateway when a config is pushed.
     */
    @Autowired
    private GatewayRepository gatewayRepository;
    /**
     * Hands out the entry id of each new entry before it is saved.
     */
    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;
    /**
     * Answers the query "does another setting of this site use the same target"; each call passes
     * the current setting's id so that setting never counts itself.
     */
    @Autowired
    private PortalSettingRepository portalSettingRepository;

    private FreeAuthPolicyRepoService freeAuthPolicyRepoService;
    private ApSetMsgService apSetMsgService;
    private OsgSetMsgService osgSetMsgService;
    private FacebookService facebookService;

    /**
     * Compares the auth types of the old and new setting of one site. When the old setting used
     * none of the three auto types, it only adds entries for the new one, with the Facebook flag
     * forced true. Otherwise it first collects deletions for the old setting's entries and then
     * additions for the new one, so DELETE entries come before ADD entries in each list. Example:
     * RADIUS with URL A changed to RADIUS with URL B removes A's entry if no other setting uses A,
     * then adds one for B if portal custom is 2.
     */
    @Override
    public OperationResponse updateFreeAuthPolicy(PortalSettingPO oldPortalSetting, PortalSettingPO newPortalSetting) {
        // Both settings are needed; the site is read from the old one.
        if (oldPortalSetting == null || newPortalSetting == null) return OperationResponse.PARAM_ERROR;
        Set<PortalAuthTypeEnum> oldPortalTypes = getPortalTypes(oldPortalSetting);
        Set<PortalAuthTypeEnum> newPortalTypes = getPortalTypes(newPortalSetting);
        if (logger.isDebugEnabled()) {
            logger.debug("Old portal types: {}, new portal types: {}", oldPortalTypes, newPortalTypes);
        }
        // An update where neither side yields any auth type is rejected rather than treated as a
        // no-op.
        if (CollectionUtils.isEmpty(oldPortalTypes) && CollectionUtils.isEmpty(newPortalTypes)) {
            return OperationResponse.PARAM_ERROR;
        }

        String site = oldPortalSetting.getSite();
        PortalFreePolicyConfig portalFreePolicyConfig = new PortalFreePolicyConfig();
        // Both lists start empty because the helpers append straight into them and
        // pushPolicyConfig decides whether to send by checking them.
        portalFreePolicyConfig.setURLPortalFreePolicy(new ArrayList<>());
        portalFreePolicyConfig.setPortalFreePolicy(new ArrayList<>());
        if (!requiresAutoPolicies(oldPortalTypes)) {
            logger.debug("No need to remove old auto free auth policies.");
            // Neither side needs auto entries, so nothing is stored or sent.
            if (!requiresAutoPolicies(newPortalTypes)) return OperationResponse.SUCCESS;
            // 添加新设定
            logger.debug("Auto add free auth policies.");
            addAutoPoliciesForTypes(newPortalSetting, newPortalTypes, true, site, portalFreePolicyConfig);
        } else {
            // isFacebookAuth reads only the top-level auth type, so Facebook enabled inside a
            // hotspot setting does not count here.
            boolean oldFacebookAuth = isFacebookAuth(oldPortalSetting);
            boolean newFacebookAuth = isFacebookAuth(newPortalSetting);
            // Facebook entries are added only when switching to Facebook; a Facebook to Facebook
            // update keeps the existing entries, which findChangedAutoPolicies does not remove in
            // that case, so they are neither deleted nor duplicated.
            boolean facebookShouldAdd = !oldFacebookAuth && newFacebookAuth;
            //删除原本自动添加的条目
            logger.debug("Remove old auto free auth policies.");
            // Deletions are collected only when none of the old setting's auto types is shared
            // with another setting of the site; findChangedAutoPolicies repeats the check for the
            // one category it removes.
            if (noConflictingAutoPolicies(oldPortalSetting, oldPortalTypes)) {
                collectChangedPolicies(oldPortalSetting, newPortalSetting, portalFreePolicyConfig);
            }
            if (requiresAutoPolicies(newPortalTypes)) {
                logger.debug("Auto add free auth policies.");
                addAutoPoliciesForTypes(newPortalSetting, newPortalTypes, facebookShouldAdd, site, portalFreePolicyConfig);
            }
        }
        // Runs after both the delete and the add steps have filled the config, so one message
        // carries both.
        pushPolicyConfig(site, portalFreePolicyConfig);

        return OperationResponse.SUCCESS;
    }

    /**
     * Used when a portal setting is created: adds auto entries for its types with the Facebook
     * flag always true, and sends the result only when one of the three auto types is present.
     * Each add helper still skips its entry when another setting of the site already provides it.
     */
    @Override
    public OperationResponse addFreeAuthPolicy(PortalSettingPO newPortalSetting) {
        if (newPortalSetting == null) return OperationResponse.PARAM_ERROR;
        Set<PortalAuthTypeEnum> newPortalTypes = getPortalTypes(newPortalSetting);
        logger.debug("New portal types: {}", newPortalTypes);
        // A setting whose auth type is missing or does not resolve, or a hotspot whose enabled
        // types are missing or none resolve, is rejected.
        if (CollectionUtils.isEmpty(newPortalTypes)) {
            return OperationResponse.PARAM_ERROR;
        }

        String site = newPortalSetting.getSite();
        PortalFreePolicyConfig portalFreePolicyConfig = new PortalFreePolicyConfig();
        portalFreePolicyConfig.setURLPortalFreePolicy(new ArrayList<>());
        portalFreePolicyConfig.setPortalFreePolicy(new ArrayList<>());

        if (requiresAutoPolicies(newPortalTypes)) {
            // 添加新设定
            logger.debug("Auto add free auth policies");
            addAutoPoliciesForTypes(newPortalSetting, newPortalTypes, true, site, portalFreePolicyConfig);
            pushPolicyConfig(site, portalFreePolicyConfig);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Removes the entries owned by a deleted setting, unless another setting of the same site
     * still uses them, and sends the DELETE operations; when nothing is removed the config stays
     * empty and nothing is sent.
     */
    @Override
    public OperationResponse deleteFreeAuthPolicy(PortalSettingPO portalSetting) {
        PortalFreePolicyConfig portalFreePolicyConfig = new PortalFreePolicyConfig();
        portalFreePolicyConfig.setURLPortalFreePolicy(new ArrayList<>());
        portalFreePolicyConfig.setPortalFreePolicy(new ArrayList<>());
        collectRemovedPolicies(portalSetting, portalFreePolicyConfig);
        pushPolicyConfig(portalSetting.getSite(), portalFreePolicyConfig);
        return OperationResponse.SUCCESS;
    }

    /**
     * Skips sending when both lists are empty. The config goes to the site's access points first;
     * the gateway copy is addressed by the MAC of the gateway found by device type and site, and
     * is skipped when the site has none.
     */
    private void pushPolicyConfig(String site, PortalFreePolicyConfig portalFreePolicyConfig) {
        if (!CollectionUtils.isEmpty(portalFreePolicyConfig.getPortalFreePolicy()) || !CollectionUtils.isEmpty(portalFreePolicyConfig.getURLPortalFreePolicy())) {
            this.apSetMsgService.sendCloneableToSite(site, EapSettingType.ECB_PORTAL_FREE_POLICY_CONFIG, portalFreePolicyConfig);
            GatewayDO gateway = this.gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
            if (gateway != null) {
                this.osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_PORTAL_FREE_POLICY_CONFIG, portalFreePolicyConfig, gateway.getMac(), null);
            }
        }
    }

    private boolean isFacebookAuth(PortalSettingPO portalSetting) {
        return Objects.equals(PortalAuthTypeEnum.FACEBOOK.getValue(), portalSetting.getAuthType());
    }

    /**
     * Besides the auth type, this requires a non-empty external URL, so a RADIUS setting without a
     * URL never takes the RADIUS removal branch in findChangedAutoPolicies.
     */
    private boolean isExternalRadiusAuth(PortalSettingPO portalSetting) {
        return Objects.equals(PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue(), portalSetting.getAuthType()) && !StringUtil.isEmpty(portalSetting.getExternalRadius().getExternalUrl());
    }

    private boolean isExternalPortalServerAuth(PortalSettingPO portalSetting) {
        return Objects.equals(PortalAuthTypeEnum.EXTERNAL_PORTAL_SERVER.getValue(), portalSetting.getAuthType());
    }

    /**
     * Turns the entries deleted by removeAutoPolicies into DELETE operations. Entries of type 2 go
     * to the URL list and all other types to the plain list; a null result leaves both lists
     * untouched.
     */
    private void collectRemovedPolicies(PortalSettingPO oldPortalSetting, PortalFreePolicyConfig portalFreePolicyConfig) {
        List<FreeAuthPolicyPO> removedPolicies = removeAutoPolicies(oldPortalSetting);
        if (!CollectionUtils.isEmpty(removedPolicies)) {
            for (FreeAuthPolicyPO policy : removedPolicies) {
                if (Objects.equals(policy.getType(), 2)) {
                    URLPortalFreePolicy encodedPolicy = SiteSettingEncoder.buildUrlPortalFreePolicy(policy, OperationType.DELETE, false);
                    portalFreePolicyConfig.getURLPortalFreePolicy().add(encodedPolicy);
                } else {
                    PortalFreePolicy encodedPolicy = SiteSettingEncoder.buildPortalFreePolicy(policy, OperationType.DELETE, false);
                    portalFreePolicyConfig.getPortalFreePolicy().add(encodedPolicy);
                }
            }
        }
    }

    /**
     * Same encoding as collectRemovedPolicies, but the entries come from findChangedAutoPolicies,
     * which weighs the old setting against the new one.
     */
    private void collectChangedPolicies(PortalSettingPO oldPortalSetting, PortalSettingPO newPortalSetting, PortalFreePolicyConfig portalFreePolicyConfig) {
        List<FreeAuthPolicyPO> removedPolicies = findChangedAutoPolicies(oldPortalSetting, newPortalSetting);
        if (!CollectionUtils.isEmpty(removedPolicies)) {
            for (FreeAuthPolicyPO policy : removedPolicies) {
                if (Objects.equals(policy.getType(), 2)) {
                    URLPortalFreePolicy encodedPolicy = SiteSettingEncoder.buildUrlPortalFreePolicy(policy, OperationType.DELETE, false);
                    portalFreePolicyConfig.getURLPortalFreePolicy().add(encodedPolicy);
                } else {
                    PortalFreePolicy encodedPolicy = SiteSettingEncoder.buildPortalFreePolicy(policy, OperationType.DELETE, false);
                    portalFreePolicyConfig.getPortalFreePolicy().add(encodedPolicy);
                }
            }
        }
    }

    /**
     * Runs the three add helpers in a fixed order, Facebook, RADIUS, portal server; each checks
     * the type set itself, so for a single-type setting two of them do nothing, while a hotspot
     * setting can add entries for several types.
     */
    private void addAutoPoliciesForTypes(PortalSettingPO newPortalSetting, Set<PortalAuthTypeEnum> newPortalTypes, boolean isFacebookEnable, String site, PortalFreePolicyConfig portalFreePolicyConfig) {
        addFacebookPolicy(newPortalSetting, newPortalTypes, isFacebookEnable, site, portalFreePolicyConfig);
        addExternalRadiusPolicy(newPortalSetting, newPortalTypes, site, portalFreePolicyConfig);
        addExternalPortalServerPolicy(newPortalSetting, newPortalTypes, site, portalFreePolicyConfig);
    }

    /**
     * Adds one URL entry per domain from the Facebook service, with policy type 2 and type 2,
     * unless the flag is false or a setting other than this one in the site already uses Facebook
     * auth. The entries are encoded from the objects built in the loop and saved together in one
     * call after it; an empty domain list adds and saves nothing.
     */
    private void addFacebookPolicy(PortalSettingPO newPortalSetting, Set<PortalAuthTypeEnum> newPortalTypes, boolean isFacebookEnable, String site, PortalFreePolicyConfig portalFreePolicyConfig) {
        if (newPortalTypes.contains(PortalAuthTypeEnum.FACEBOOK) && isFacebookEnable && !portalSettingRepository.existsBySiteAndAuthTypeAndIdNot(site, PortalAuthTypeEnum.FACEBOOK.getValue(), newPortalSetting.getId())) {
            logger.debug("Add free auth policy for facebook.");
            List<String> domains = this.facebookService.getFacebookDomains();
            List<FreeAuthPolicyPO> facebookPolicies = new ArrayList<>(16);
            List<URLPortalFreePolicy> portalFreePolicies = portalFreePolicyConfig.getURLPortalFreePolicy();
            for (String domain : domains) {
                FreeAuthPolicyPO po = new FreeAuthPolicyPO();
                po.setPolicyType(2);
                po.setType(2);
                // Each entry takes its id from the site sequence before anything is saved.
                po.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, po));
                po.setUrl(domain);
                po.setSite(site);
                facebookPolicies.add(po);
                URLPortalFreePolicy encodedPolicy = SiteSettingEncoder.buildUrlPortalFreePolicy(po, OperationType.ADD, true);
                portalFreePolicies.add(encodedPolicy);
            }
            this.freeAuthPolicyRepoService.savePolicies(facebookPolicies);
        }
    }

    /**
     * Adds a single URL entry with policy type 1 for the RADIUS external URL. It is skipped when
     * another RADIUS setting of the site has the same URL, passed to the query regex-escaped, and
     * is created only when portal custom equals 2. Unlike the Facebook path, the entry is saved
     * first and the instance returned by save is encoded.
     */
    private void addExternalRadiusPolicy(PortalSettingPO newPortalSetting, Set<PortalAuthTypeEnum> newPortalTypes, String site, PortalFreePolicyConfig portalFreePolicyConfig) {
        if (newPortalTypes.contains(PortalAuthTypeEnum.EXTERNAL_RADIUS) && !portalSettingRepository.existsBySiteAndAuthTypeAndExternalRadius_ExternalUrlAndIdNot(site, PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue(), StringUtil.escapeRegex(newPortalSetting.getExternalRadius().getExternalUrl()), newPortalSetting.getId())) {
            logger.debug("Add free auth policy for External RADIUS.");
            ExternalRadiusSettingPO externalRadius = newPortalSetting.getExternalRadius();
            if (Objects.equals(2, externalRadius.getPortalCustom())) {
                String url = externalRadius.getExternalUrl();
                FreeAuthPolicyPO po = new FreeAuthPolicyPO();
                po.setPolicyType(1);
                po.setType(2);
                po.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, po));
                po.setUrl(url);
                po.setSite(site);
                po = this.freeAuthPolicyRepository.save(po);
                URLPortalFreePolicy encodedPolicy = SiteSettingEncoder.buildUrlPortalFreePolicy(po, OperationType.ADD, true);
                portalFreePolicyConfig.getURLPortalFreePolicy().add(encodedPolicy);
            }
        }
    }

    /**
     * Adds a single URL entry with policy type 1 for the external portal server, keyed as
     * externalPortalPolicyUrl builds it, unless the repository reports another setting of the site
     * matching the server URL, IP and port. The saved instance is encoded as ADD.
     */
    private void addExternalPortalServerPolicy(PortalSettingPO newPortalSetting, Set<PortalAuthTypeEnum> newPortalTypes, String site, PortalFreePolicyConfig portalFreePolicyConfig) {
        if (newPortalTypes.contains(PortalAuthTypeEnum.EXTERNAL_PORTAL_SERVER) && !this.portalSettingRepository.existsBySiteAndServerUrlOrServerIpAndServerPortAndIdNot(site, newPortalSetting.getExternalPortal().getServerUrl(), newPortalSetting.getExternalPortal().getServerIp(), newPortalSetting.getExternalPortal().getServerPort(), newPortalSetting.getId())) {
            logger.debug("Add free auth policy for External portal server");
            String url = externalPortalPolicyUrl(newPortalSetting.getExternalPortal());
            FreeAuthPolicyPO po = new FreeAuthPolicyPO();
            po.setPolicyType(1);
            po.setType(2);
            po.setEntryId(this.mongoSequenceRepository.getSequenceStartNumber(site, po));
            po.setUrl(url);
            po.setSite(site);
            po = this.freeAuthPolicyRepository.save(po);
            URLPortalFreePolicy encodedPolicy = SiteSettingEncoder.buildUrlPortalFreePolicy(po, OperationType.ADD, true);
            portalFreePolicyConfig.getURLPortalFreePolicy().add(encodedPolicy);
        }
    }

    /**
     * The free auth entry of an external portal server is keyed by "ip:port" in IP host mode
     * (host type 1) and by the server URL otherwise. Adding and removing use the same key.
     */
    private static String externalPortalPolicyUrl(ExternalPortalSettingPO externalPortal) {
        // Objects.equals also covers a null host type, which falls through to the server URL; host
        // type 1 with port 8080 gives the server IP followed by ":8080".
        if (Objects.equals(1, externalPortal.getHostType())) {
            return externalPortal.getServerIp() + ":" + externalPortal.getServerPort();
        }
        return externalPortal.getServerUrl();
    }

    /**
     * True when the set holds any of the three types that get auto entries; an empty set gives
     * false.
     */
    private boolean requiresAutoPolicies(Set<PortalAuthTypeEnum> portalTypes) {
        return portalTypes.contains(PortalAuthTypeEnum.FACEBOOK) ||
               portalTypes.contains(PortalAuthTypeEnum.EXTERNAL_PORTAL_SERVER) ||
               portalTypes.contains(PortalAuthTypeEnum.EXTERNAL_RADIUS);
    }

    /**
     * A missing or unresolvable auth type gives an empty set; a non-hotspot type gives a
     * one-element set; a hotspot gives its resolved enabled types, skipping values that do not
     * resolve and merging duplicates. Example: a hotspot enabling the Facebook and RADIUS values
     * plus one unknown value yields FACEBOOK and EXTERNAL_RADIUS. The empty and singleton results
     * are immutable, so callers must only read them.
     */
    private Set<PortalAuthTypeEnum> getPortalTypes(PortalSettingPO portalSetting) {
        if (portalSetting.getAuthType() == null) return Collections.emptySet();
        PortalAuthTypeEnum authType = PortalAuthTypeEnum.resolve(portalSetting.getAuthType());
        if (authType == null) {
            return Collections.emptySet();
        } else if (authType != PortalAuthTypeEnum.HOTSPOT) {
            return Collections.singleton(authType);
        }
        // hotspot
        if (portalSetting.getHotspot() == null || CollectionUtils.isEmpty(portalSetting.getHotspot().getEnabledTypes())) {
            return Collections.emptySet();
        }
        Set<PortalAuthTypeEnum> portalTypes = new HashSet<>(8);
        for (Integer enabledType : portalSetting.getHotspot().getEnabledTypes()) {
            PortalAuthTypeEnum hotspotType = PortalAuthTypeEnum.resolve(enabledType);
            if (hotspotType != null) {
                portalTypes.add(hotspotType);
            }
        }
        return portalTypes;
    }

    // true when no other portal setting of the site still relies on the auto-added entries
    private boolean noConflictingAutoPolicies(PortalSettingPO oldPortalSetting, Set<PortalAuthTypeEnum> oldPortalTypes) {
        // Each clause is true when the old setting lacks that type or no other setting of the site
        // shares its target, so a single shared type blocks all deletions in the update path.
        return
                (
                        !oldPortalTypes.contains(PortalAuthTypeEnum.FACEBOOK) || !portalSettingRepository.existsBySiteAndAuthTypeAndIdNot(oldPortalSetting.getSite(), PortalAuthTypeEnum.FACEBOOK.getValue(), oldPortalSetting.getId())) &&
                (
                        !oldPortalTypes.contains(PortalAuthTypeEnum.EXTERNAL_RADIUS) || !portalSettingRepository.existsBySiteAndAuthTypeAndExternalRadius_ExternalUrlAndIdNot(oldPortalSetting.getSite(), PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue(), StringUtil.escapeRegex(oldPortalSetting.getExternalRadius().getExternalUrl()), oldPortalSetting.getId())) &&
                (
                        !oldPortalTypes.contains(PortalAuthTypeEnum.EXTERNAL_PORTAL_SERVER) || !portalSettingRepository.existsBySiteAndServerUrlOrServerIpAndServerPortAndIdNot(oldPortalSetting.getSite(), oldPortalSetting.getExternalPortal().getServerUrl(), oldPortalSetting.getExternalPortal().getServerIp(), oldPortalSetting.getExternalPortal().getServerPort(), oldPortalSetting.getId())
                );
    }

    /**
     * Deletes from storage and returns the entries owned by the setting's auth type. It returns
     * null when the auth type is missing or unknown, when another setting of the site shares the
     * target, or for any type outside the three cases, which falls to the default branch;
     * collectRemovedPolicies treats null and empty alike.
     */
    private List<FreeAuthPolicyPO> removeAutoPolicies(PortalSettingPO portalSettingPO) {
        final String site = portalSettingPO.getSite();
        final int facebookVal = PortalAuthTypeEnum.FACEBOOK.getValue();
        final int externalRadiusVal = PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue();
        final String id = portalSettingPO.getId();
        List<FreeAuthPolicyPO> policies = null;

        if (portalSettingPO.getAuthType() == null) {
            return null;
        }
        final PortalAuthTypeEnum type = PortalAuthTypeEnum.resolve(portalSettingPO.getAuthType());
        if (type == null) {
            logger.warn("AuthType parameter error when removeAutoFreeAuthPolicies");
            return null;
        }

        switch (type) {
            case FACEBOOK:
                // Another Facebook setting in the site still needs the shared domain entries, so
                // none are removed.
                if (portalSettingRepository.existsBySiteAndAuthTypeAndIdNot(site, facebookVal, id)) {
                    return null;
                }
                // Facebook entries are removed by the type value 2 that addFacebookPolicy gives
                // them, so every such entry of the site goes in one call.
                policies = freeAuthPolicyRepoService.removePoliciesByTypes(site, Collections.singletonList(2));

                break;
            case EXTERNAL_RADIUS:
                if (portalSettingRepository.existsBySiteAndAuthTypeAndExternalRadius_ExternalUrlAndIdNot(site, externalRadiusVal, StringUtil.escapeRegex(portalSettingPO.getExternalRadius().getExternalUrl()), id)) {
                    return null;
                }
                // The site, the URL and policy type 1 select the entry that
                // addExternalRadiusPolicy created.
                policies = freeAuthPolicyRepository.findAllAndRemoveBySiteAndUrlAndPolicyType(site, portalSettingPO.getExternalRadius().getExternalUrl(), 1);
                break;
            case EXTERNAL_PORTAL_SERVER:
                if (portalSettingRepository.existsBySiteAndServerUrlOrServerIpAndServerPortAndIdNot(site, portalSettingPO.getExternalPortal().getServerUrl(), portalSettingPO.getExternalPortal().getServerIp(), portalSettingPO.getExternalPortal().getServerPort(), portalSettingPO.getId())) {
                    return null;
                }
                // Uses the same key externalPortalPolicyUrl built when the entry was added, so the
                // stored URL matches.
                policies = freeAuthPolicyRepository.findAllAndRemoveBySiteAndUrlAndPolicyType(site, externalPortalPolicyUrl(portalSettingPO.getExternalPortal()), 1);
                break;
            default:
                break;
        }
        return policies;
    }

    /**
     * Returns the deleted entries of at most one category, tested in the order Facebook, RADIUS,
     * portal server, or null when no branch applies.
     */
    private List<FreeAuthPolicyPO> findChangedAutoPolicies(PortalSettingPO oldPortalSetting, PortalSettingPO newPortalSetting) {
        final String site = oldPortalSetting.getSite();
        final int facebookVal = PortalAuthTypeEnum.FACEBOOK.getValue();
        final int externalRadiusVal = PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue();
        final String id = oldPortalSetting.getId();
        List<FreeAuthPolicyPO> policies = null;

        // The Facebook flag is true only when the setting switches away from Facebook, whose
        // entries are kept while it stays. The RADIUS and portal server entries are removed
        // whenever the old setting had that type, because the update adds the new setting's entry
        // again.
        boolean shouldCheckFacebookChanged = this.isFacebookAuth(oldPortalSetting) && !this.isFacebookAuth(newPortalSetting);
        boolean shouldCheckExternalRadiusChanged = this.isExternalRadiusAuth(oldPortalSetting);
        boolean shouldCheckExternalPortalServerChanged = this.isExternalPortalServerAuth(oldPortalSetting);
        // Each branch still checks that no other setting of the site shares the target before
        // deleting.
        if (shouldCheckFacebookChanged && !this.portalSettingRepository.existsBySiteAndAuthTypeAndIdNot(site, facebookVal, id)) {
            policies = this.freeAuthPolicyRepoService.removePoliciesByTypes(site, Collections.singletonList(2));
        } else if (shouldCheckExternalRadiusChanged && !this.portalSettingRepository.existsBySiteAndAuthTypeAndExternalRadius_ExternalUrlAndIdNot(site, externalRadiusVal, StringUtil.escapeRegex(oldPortalSetting.getExternalRadius().getExternalUrl()), id)) {
            policies = this.freeAuthPolicyRepository.findAllAndRemoveBySiteAndUrlAndPolicyType(site, oldPortalSetting.getExternalRadius().getExternalUrl(), 1);
        } else if (shouldCheckExternalPortalServerChanged && !this.portalSettingRepository.existsBySiteAndServerUrlOrServerIpAndServerPortAndIdNot(site, oldPortalSetting.getExternalPortal().getServerUrl(), oldPortalSetting.getExternalPortal().getServerIp(), oldPortalSetting.getExternalPortal().getServerPort(), oldPortalSetting.getId())) {
            policies = this.freeAuthPolicyRepository.findAllAndRemoveBySiteAndUrlAndPolicyType(site, externalPortalPolicyUrl(oldPortalSetting.getExternalPortal()), 1);
        }
        return policies;
    }

    public void setFreeAuthPolicyRepoService(FreeAuthPolicyRepoService freeAuthPolicyRepoService) {
        this.freeAuthPolicyRepoService = freeAuthPolicyRepoService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setFacebookService(FacebookService facebookService) {
        this.facebookService = facebookService;
    }

}
