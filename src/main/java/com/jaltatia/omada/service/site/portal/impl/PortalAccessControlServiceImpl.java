/*
 * Keeps a site's portal access-control setting, which covers pre-auth access and free-auth client
 * policies, in step with its stored policy records and the site's devices. updateAccessControl
 * takes the site write lock and calls validateAndMatchPolicies to normalize the request.
 * hasPolicyChanges then returns early when nothing differs. Otherwise buildFreeAuthConfig diffs
 * each section by entryId, saves and deletes policy records, saves the setting and builds one
 * device message. That message goes to the site's access points and, when one is stored, its
 * gateway; refreshFreeAuthClients then asks client monitoring to update the clients named by the
 * old and new free-auth policies.
 */
package com.jaltatia.omada.service.site.portal.impl;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.portal.PortalFreePolicyConfig;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalAccessControlPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.FreeAuthPolicyRepository;
import com.jaltatia.omada.manager.portal.AuthTimeoutUtil;
import com.jaltatia.omada.service.site.impl.CommonSiteSettingServiceAdaptor;
import com.jaltatia.omada.service.site.portal.PortalAccessControlService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class PortalAccessControlServiceImpl extends CommonSiteSettingServiceAdaptor<PortalAccessControlPO> implements PortalAccessControlService {

    private static final Logger logger = LoggerFactory.getLogger(PortalAccessControlServiceImpl.class);

    {
        // This instance initializer runs during construction, so the inherited doClass and
        // settingKey are set before any inherited method can read them.
        this.doClass = PortalAccessControlPO.class;
        this.settingKey = "portalAccessControl";
    }

    @Autowired
    private FreeAuthPolicyRepository freeAuthPolicyRepository;

    /**
     * fillPolicyChanges uses this to give each new or unmatched policy its entryId; resetSetting
     * uses sequenceRepository instead.
     */
    @Autowired
    private MongoSequenceRepository policySequenceRepository;

    @Autowired
    private GatewayRepository gatewayRepository;

    /**
     * Supplies entryIds for the default URL policies that resetSetting seeds.
     */
    @Autowired
    private MongoSequenceRepository sequenceRepository;

    /**
     * This is not autowired: it is set through setApSetMsgService and stays null until that setter
     * is called. The same holds for the two fields below.
     */
    private ApSetMsgService apSetMsgService;

    private OsgSetMsgService osgSetMsgService;

    private ClientMtrService clientMtrService;



    @Override
    public OperationResponse resetSetting(String siteId) {
        // The base reset runs first. If it fails, its result is returned and no default policies
        // are seeded.
        final OperationResponse resetResult = super.resetSetting(siteId);
        if (!resetResult.success()) {
            return resetResult;
        }

        // On cloud controllers the reset site is given one URL policy (type 2) per default
        // free-auth URL. Each policy gets its own sequence entryId.
        if (OmadacType.isCloudBase()) {
            final Set<String> authUrls = AuthTimeoutUtil.getDefaultFreeAuthUrls();
            for (String authUrl : authUrls) {
                FreeAuthPolicyPO freeAuthPolicyPO = new FreeAuthPolicyPO();
                freeAuthPolicyPO.setSite(siteId);
                freeAuthPolicyPO.setPolicyType(1);
                freeAuthPolicyPO.setType(2);
                freeAuthPolicyPO.setUrl(authUrl);
                // The entryId must be set before saving, because later updates match request
                // policies to stored ones only by entryId.
                freeAuthPolicyPO.setEntryId(sequenceRepository.getSequenceStartNumber(siteId, freeAuthPolicyPO));
                freeAuthPolicyRepository.save(freeAuthPolicyPO);
            }
        }
        return OperationResponse.SUCCESS;
    }


    @Override
    public void removeSetting(String siteId) {
        // The base setting is removed first. Policy records live in their own repository keyed by
        // site, so they are deleted separately.
        super.removeSetting(siteId);
        freeAuthPolicyRepository.deleteBySite(siteId);
    }

    /**
     * Returns PARAM_ERROR for a null request. Otherwise it returns the result computed inside the
     * site write lock, which get() unwraps.
     */
    @Override
    public OperationResponse updateAccessControl(String siteId, PortalAccessControlPO updateSetting) {
        if (updateSetting == null) {
            return OperationResponse.PARAM_ERROR;
        }
        return this.siteWriteLocked(siteId, () -> {
            PortalAccessControlPO currentSetting = this.getSetting(siteId);

            // This list is captured before buildFreeAuthConfig replaces it on currentSetting, so
            // clients from the old policies can be refreshed along with those from the new ones.
            List<FreeAuthPolicyPO> shouldReleaseClientLists = currentSetting.getFreeAuthClientPolicies();
            // This must run before the change check. It clears entryIds unknown to the stored
            // setting, which makes arePoliciesChanged treat those policies as new. It also sets
            // the site that the sequence lookups use.
            final OperationResponse checkResult = validateAndMatchPolicies(updateSetting, currentSetting);
            if (!checkResult.success()) {
                return checkResult;
            }

            if(!hasPolicyChanges(updateSetting, currentSetting)){
                return OperationResponse.SUCCESS;
            }

            //构建portal配置
            final PortalFreePolicyConfig msgConfig = buildFreeAuthConfig(updateSetting, currentSetting);

            // msgConfig is null only when neither section changed; then nothing is sent, but
            // clients are still refreshed.
            if(msgConfig!=null){
                apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_PORTAL_FREE_POLICY_CONFIG,msgConfig);
                // Access points always get the message; the gateway gets it only when one is
                // stored for this site.
                GatewayDO gdo = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteId);
                if(gdo!=null){
                    osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_PORTAL_FREE_POLICY_CONFIG,msgConfig,gdo.getMac(),null);
                }
            }

            // currentSetting now holds the saved client policies, so both the new list and the
            // list captured before the update are passed.
            refreshFreeAuthClients(siteId,currentSetting.getFreeAuthClientPolicies(), shouldReleaseClientLists);

            return OperationResponse.SUCCESS;

        }).get();
    }

    /**
     * Collects client MACs from both policy lists. MAC-based policies add their MAC directly, and
     * IP-based ones are mapped to MACs through RealTimeClientCache. The method returns early on a
     * blank site id, on two empty lists or when no MAC is found, so updateClients only gets a
     * non-empty set. Example: an old policy for MAC A and a new policy for IP X, which the cache
     * maps to MAC B, give {A, B}.
     */
    private void refreshFreeAuthClients(String siteId, List<FreeAuthPolicyPO> needUpdatePolicies, List<FreeAuthPolicyPO> shouldReleaseClientLists) {
        if(StringUtil.isEmpty(siteId)||(CollectionUtils.isEmpty(needUpdatePolicies)&&CollectionUtils.isEmpty(shouldReleaseClientLists))){
            return;
        }
        // A HashSet, so a client named in both lists is passed only once.
        Collection<String> clientList = new HashSet<>(32);
        if(!CollectionUtils.isEmpty(needUpdatePolicies)){
            Set<String> macSet = needUpdatePolicies.stream().map(FreeAuthPolicyPO::getClientMac).collect(Collectors.toSet());
            if(!CollectionUtils.isEmpty(macSet)){
                clientList.addAll(macSet);
            }
            Set<String> ipSet = needUpdatePolicies.stream().map(FreeAuthPolicyPO::getClientIp).collect(Collectors.toSet());
            if(!CollectionUtils.isEmpty(ipSet)){
                Set<String> macs = RealTimeClientCache.getMacsByIp(siteId, ipSet);
                if(!CollectionUtils.isEmpty(macs)){
                    clientList.addAll(macs);
                }
            }
        }
        if(!CollectionUtils.isEmpty(shouldReleaseClientLists)){
            Set<String> macSet = shouldReleaseClientLists.stream().map(FreeAuthPolicyPO::getClientMac).collect(Collectors.toSet());
            if(!CollectionUtils.isEmpty(macSet)){
                clientList.addAll(macSet);
            }
            Set<String> ipSet = shouldReleaseClientLists.stream().map(FreeAuthPolicyPO::getClientIp).collect(Collectors.toSet());
            if(!CollectionUtils.isEmpty(ipSet)){
                Set<String> macs = RealTimeClientCache.getMacsByIp(siteId, ipSet);
                if(!CollectionUtils.isEmpty(macs)){
                    clientList.addAll(macs);
                }
            }
        }
        if(CollectionUtils.isEmpty(clientList)){
            return;
        }
        clientMtrService.updateClients(siteId, clientList);

    }


    /**
     * Returns null when neither section changed. Each changed section gets its new enable flag and
     * a policy list built from the records returned by saving its adds and updates, so removed
     * policies drop out of the setting. Deletes for both sections run once after both sections are
     * filled. The setting is saved last, whether or not any section changed.
     */
    private PortalFreePolicyConfig buildFreeAuthConfig(PortalAccessControlPO updateSetting, PortalAccessControlPO currentSetting){
        final List<FreeAuthPolicyPO> addPolicies = new ArrayList<>(), updatePolicies = new ArrayList<>();
        List<FreeAuthPolicyPO> removePolicies = new ArrayList<>();
        // pre auth config
        PortalFreePolicyConfig msgConfig = null;
        if (isPolicyChanged(currentSetting.getPreAuthAccessEnable(), updateSetting.getPreAuthAccessEnable(), currentSetting.getPreAuthAccessPolicies(), updateSetting.getPreAuthAccessPolicies())) {
            msgConfig = new PortalFreePolicyConfig();
            // Both rule lists are created here because appendPolicyConfig only adds to them.
            msgConfig.setPortalFreePolicy(new ArrayList<>(32));
            msgConfig.setURLPortalFreePolicy(new ArrayList<>(32));
            fillPolicyChanges(currentSetting.getPreAuthAccessEnable(), updateSetting.getPreAuthAccessEnable(), currentSetting.getPreAuthAccessPolicies(), updateSetting.getPreAuthAccessPolicies(), msgConfig, addPolicies, updatePolicies, removePolicies);
            final List<FreeAuthPolicyPO> policyPOS = new ArrayList<>(32);
            if (!CollectionUtils.isEmpty(addPolicies)) {
                // The records returned by saveAll become the setting's list, not the request
                // objects.
                freeAuthPolicyRepository.saveAll(addPolicies).forEach(policyPOS::add);
            }
            if (!CollectionUtils.isEmpty(updatePolicies)) {
                freeAuthPolicyRepository.saveAll(updatePolicies).forEach(policyPOS::add);
            }
            currentSetting.setPreAuthAccessEnable(updateSetting.getPreAuthAccessEnable());
            currentSetting.setPreAuthAccessPolicies(policyPOS);
        }

        // free auth client config
        if (isPolicyChanged(currentSetting.getFreeAuthClientEnable(), updateSetting.getFreeAuthClientEnable(), currentSetting.getFreeAuthClientPolicies(), updateSetting.getFreeAuthClientPolicies())) {
            if (msgConfig == null) {
                msgConfig = new PortalFreePolicyConfig();
                msgConfig.setPortalFreePolicy(new ArrayList<>(32));
                msgConfig.setURLPortalFreePolicy(new ArrayList<>(32));
            }
            // The add, update and remove lists are reused for this section, so they must be cleared.
            // The pre-auth removals are set aside and added back after this section is filled.
            addPolicies.clear();
            updatePolicies.clear();
            final List<FreeAuthPolicyPO> preAuthRemovals = new ArrayList<>(removePolicies);
            removePolicies.clear();
            fillPolicyChanges(currentSetting.getFreeAuthClientEnable(), updateSetting.getFreeAuthClientEnable(), currentSetting.getFreeAuthClientPolicies(), updateSetting.getFreeAuthClientPolicies(), msgConfig, addPolicies, updatePolicies, removePolicies);
            removePolicies.addAll(preAuthRemovals);
            final List<FreeAuthPolicyPO> policyPOS = new ArrayList<>(32);
            if (!CollectionUtils.isEmpty(addPolicies)) {
                freeAuthPolicyRepository.saveAll(addPolicies).forEach(policyPOS::add);
            }
            if (!CollectionUtils.isEmpty(updatePolicies)) {
                freeAuthPolicyRepository.saveAll(updatePolicies).forEach(policyPOS::add);
            }
            currentSetting.setFreeAuthClientEnable(updateSetting.getFreeAuthClientEnable());
            currentSetting.setFreeAuthClientPolicies(policyPOS);
        }

        // At this point the list holds the free-auth client removals plus the pre-auth removals
        // that were set aside above.
        if (!CollectionUtils.isEmpty(removePolicies)) {
            freeAuthPolicyRepository.deleteAll(removePolicies);
        }

        siteSettingRepoService.saveSetting(currentSetting);
        return msgConfig;
    }


    /**
     * Diffs one section by entryId and appends its device rules. If the request list is null, the
     * stored list stands in, so re-enabling without a list resends the stored policies as
     * modifications. Turning off an enabled section puts every stored policy in modifyPolicies,
     * and its rules are built with setOrNot false. Example with the section on: stored entryIds
     * {5, 7} and a request of [entryId 5, no entryId] send 5 to modify, the new policy to add with
     * a fresh entryId, and 7 to remove.
     */
    private void fillPolicyChanges(boolean current, boolean update, List<FreeAuthPolicyPO> storePolicies, List<FreeAuthPolicyPO> updatePolicies,
                                   PortalFreePolicyConfig msgConfig, List<FreeAuthPolicyPO> addPolicies, List<FreeAuthPolicyPO> modifyPolicies,
                                   List<FreeAuthPolicyPO> removePolicies) {
        final List<FreeAuthPolicyPO> storeTemp = storePolicies == null ? new ArrayList<>() : new ArrayList<>(storePolicies);
        final List<FreeAuthPolicyPO> updateTemp = updatePolicies == null ? new ArrayList<>(storeTemp) : new ArrayList<>(updatePolicies);

        if (!update) { //功能关闭
            if (!current) { //功能未开启，不做处理
                return;
            }
            modifyPolicies.addAll(storeTemp);
        } else { //功能开启
            for (FreeAuthPolicyPO updatePolicy : updateTemp) {
                if (updatePolicy.getEntryId() == null) { //add
                    updatePolicy.setEntryId(policySequenceRepository.getSequenceStartNumber(updatePolicy.getSite(), updatePolicy));
                    addPolicies.add(updatePolicy);
                } else {
                    final FreeAuthPolicyPO storePolicy = findPolicyByEntryId(storeTemp, updatePolicy.getEntryId());
                    if (storePolicy != null) {
                        // Dropping the match leaves only stored policies missing from the request,
                        // and those become removals below.
                        storeTemp.remove(storePolicy);
                        // The stored record id is copied so that saving targets the existing
                        // record.
                        updatePolicy.setId(storePolicy.getId());
                        modifyPolicies.add(updatePolicy);
                    } else { //上送了不存在的记录
                        updatePolicy.setEntryId(policySequenceRepository.getSequenceStartNumber(updatePolicy.getSite(), updatePolicy));
                        addPolicies.add(updatePolicy);
                    }
                }
            }
            removePolicies.addAll(storeTemp);
        }
        // These are the caller's lists, so rules are built from whatever the lists hold at this
        // moment.
        appendPolicyConfig(addPolicies, update, OperationType.ADD, msgConfig);
        appendPolicyConfig(modifyPolicies, update, OperationType.MODIFY, msgConfig);
        appendPolicyConfig(removePolicies, update, OperationType.DELETE, msgConfig);
    }


    /**
     * Routes each policy by type: type 2 goes to the URL rule list and every other type to the
     * portal free rule list. Nothing is added when the list is empty or msgConfig is null.
     */
    private void appendPolicyConfig(List<FreeAuthPolicyPO> policyPOS, boolean setOrNot, OperationType aclOp, PortalFreePolicyConfig msgConfig) {
        if (!CollectionUtils.isEmpty(policyPOS) && msgConfig != null) {
            final List pbFreeRules = msgConfig.getPortalFreePolicy();
            final List urlFreeRules = msgConfig.getURLPortalFreePolicy();
            for (FreeAuthPolicyPO policyPO : policyPOS) {
                if (Objects.equals(2, policyPO.getType())) {
                    urlFreeRules.add(SiteSettingEncoder.buildUrlPortalFreePolicy(policyPO, aclOp, setOrNot));
                } else {
                    pbFreeRules.add(SiteSettingEncoder.buildPortalFreePolicy(policyPO, aclOp, setOrNot));
                }
            }
        }
    }


    /**
     * Checks each section's count and policy types and returns the first error it finds. Each
     * section may hold at most 32 policies. Pre-auth policies must be type 1 or 2, and free-auth
     * client policies type 3 or 4. The method also edits the request: an entryId not found in the
     * stored section is cleared so the policy counts as new, and each checked policy takes the
     * stored setting's site. A null list is skipped. Policies checked before an error has been
     * found are already edited.
     */
    @SuppressWarnings("all")
    private OperationResponse validateAndMatchPolicies(PortalAccessControlPO updateSetting, PortalAccessControlPO currentSetting) {
        if (updateSetting == null) {
            return OperationResponse.PARAM_ERROR;
        }
        if (updateSetting.getPreAuthAccessPolicies() != null) {
            if (updateSetting.getPreAuthAccessPolicies().size() > 32) { // max pre-auth policies
                return new OperationResponse(ErrorCode.PORTAL_SETTING_PRE_AUTH_ENTRY_LIMIT);
            }
            for (FreeAuthPolicyPO policyPO : updateSetting.getPreAuthAccessPolicies()) {
                if (!Objects.equals(1, policyPO.getType()) && !Objects.equals(2, policyPO.getType())) { //type check
                    return new OperationResponse(ErrorCode.PORTAL_SETTING_INVALID_PRE_AUTH_ACCESS_TYPE);
                }

                final Integer entryId = policyPO.getEntryId();
                if (entryId != null) {
                    final FreeAuthPolicyPO storePolicy = findPolicyByEntryId(currentSetting.getPreAuthAccessPolicies(), entryId);
                    if (storePolicy == null) {
                        policyPO.setEntryId(null);
                    }
                }
                policyPO.setSite(currentSetting.getSite());
            }
        }

        if (updateSetting.getFreeAuthClientPolicies() != null) {
            if (updateSetting.getFreeAuthClientPolicies().size() > 32) { // max free-auth client policies
                return new OperationResponse(ErrorCode.PORTAL_SETTING_FREE_AUTH_CLIENT_LIMIT);
            }
            for (FreeAuthPolicyPO policyPO : updateSetting.getFreeAuthClientPolicies()) {
                if (!Objects.equals(3, policyPO.getType()) && !Objects.equals(4, policyPO.getType())) { //type check
                    return new OperationResponse(ErrorCode.PORTAL_SETTING_INVALID_FREE_AUTH_CLIENT_TYPE);
                }

                final Integer entryId = policyPO.getEntryId();
                if (entryId != null) {
                    final FreeAuthPolicyPO storePolicy = findPolicyByEntryId(currentSetting.getFreeAuthClientPolicies(), entryId);
                    if (storePolicy == null) {
                        policyPO.setEntryId(null);
                    }
                }
                policyPO.setSite(currentSetting.getSite());
            }
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * 判断是否有改变
     */
    private boolean hasPolicyChanges(PortalAccessControlPO updateSetting, PortalAccessControlPO currentSetting) {
        if (updateSetting == null) {
            return false;
        }
        // True when either section changed under the rules of isPolicyChanged. The pre-auth
        // section is checked first.
        return isPolicyChanged(currentSetting.getPreAuthAccessEnable(),
                updateSetting.getPreAuthAccessEnable(),
                currentSetting.getPreAuthAccessPolicies(),
                updateSetting.getPreAuthAccessPolicies()
        ) || isPolicyChanged(
                currentSetting.getFreeAuthClientEnable(),
                updateSetting.getFreeAuthClientEnable(),
                currentSetting.getFreeAuthClientPolicies(),
                updateSetting.getFreeAuthClientPolicies()
        );
    }


    /**
     * A differing enable flag counts as a change by itself. With equal flags, the lists are
     * compared only when both flags are true, so policy edits sent while a section stays disabled
     * are reported as no change.
     */
    private boolean isPolicyChanged(Boolean originEnable, Boolean updateEnable, List<FreeAuthPolicyPO> originPolicies, List<FreeAuthPolicyPO> updatePolicies) {
        if (!Objects.equals(originEnable, updateEnable)) {
            return true;
        }

        return Boolean.TRUE.equals(originEnable) && Boolean.TRUE.equals(updateEnable) && arePoliciesChanged(updatePolicies, originPolicies);
    }


    /**
     * 判断数据是否有改变
     *
     * @return true 数据有改变
     */
    private boolean arePoliciesChanged(List<FreeAuthPolicyPO> updatePolicies, List<FreeAuthPolicyPO> originPolicies) {
        // A null request list means the section's policies were not sent, so nothing changed.
        if (updatePolicies == null) {
            return false;
        }
        if (updatePolicies.isEmpty()) {
            return !CollectionUtils.isEmpty(originPolicies);
        }
        if (CollectionUtils.isEmpty(originPolicies)) {
            return true;
        }
        // With equal sizes, a change means a new policy or a matched policy with different fields.
        // Example: stored ids {5, 7} and a request for ids 5 and 7 with the same fields give
        // false.
        if (updatePolicies.size() != originPolicies.size()) {
            return true;
        }
        for (FreeAuthPolicyPO updatePolicy : updatePolicies) {
            // A null entryId marks a new policy. Unknown ids cleared by validateAndMatchPolicies
            // also end up here.
            if (updatePolicy.getEntryId()==null) {
                return true;
            }
            final FreeAuthPolicyPO originPolicy = findPolicyByEntryId(originPolicies, updatePolicy.getEntryId());
            if (originPolicy != null && isPolicyDifferent(updatePolicy, originPolicy)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断两个policy是否不同
     */
    private boolean isPolicyDifferent(FreeAuthPolicyPO policy, FreeAuthPolicyPO otherPolicy) {
        if (policy == null || otherPolicy == null) {
            return true;
        }
        if (!Objects.equals(policy.getType(), otherPolicy.getType())) {
            return true;
        }
        // Compares only the fields that matter for the type: ip and subnet mask for 1, url for 2,
        // client IP for 3 and client MAC for 4. An unknown type is logged and reported as not
        // different.
        switch (policy.getType()) {
            case 1:
                return !Objects.equals(policy.getIp(), otherPolicy.getIp()) || !Objects.equals(policy.getSubnetMask(), otherPolicy.getSubnetMask());
            case 2:
                return !Objects.equals(policy.getUrl(), otherPolicy.getUrl());
            case 3:
                return !Objects.equals(policy.getClientIp(), otherPolicy.getClientIp());
            case 4:
                return !Objects.equals(policy.getClientMac(), otherPolicy.getClientMac());
            default:
                logger.error("Invalid FreeAuthPolicy type: [{}]", policy.getType());
                break;
        }
        return false;
    }


    /**
     * A linear scan that returns the first policy whose entryId equals the given value, or null.
     * Records with a null entryId never match, because Objects.equals compares the boxed int
     * against null.
     */
    private FreeAuthPolicyPO findPolicyByEntryId(List<FreeAuthPolicyPO> policyPOS, int entryId) {
        if (policyPOS == null) {
            return null;
        }
        for (FreeAuthPolicyPO policyPO : policyPOS) {
            if (Objects.equals(entryId, policyPO.getEntryId())) {
                return policyPO;
            }
        }
        return null;
    }

    /**
     * Setter injection for the field declared above. updateAccessControl uses this service to
     * reach the site's access points.
     */
    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }
}
