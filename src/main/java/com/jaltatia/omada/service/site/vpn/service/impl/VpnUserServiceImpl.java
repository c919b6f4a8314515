/*
 * Adds, updates and deletes a site's VPN users under the site write lock, validates them, and
 * pushes each change to the device through VpnCommonService. It also keeps each user's server id
 * list and its comma-joined serverNames in step when a VPN changes type, is renamed or is deleted.
 * syncVpnUsers and disconnectVpnUser take no lock themselves; VpnServiceImpl calls them from
 * inside its own site lock.
 */
package com.jaltatia.omada.service.site.vpn.service.impl;

import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.device.monitor.device.compatible.GatewayComponent;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnUserPO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnUserRepository;
import com.jaltatia.omada.service.device.osg.GatewayCommonService;
import com.jaltatia.omada.service.site.vpn.service.VpnUserService;

import io.jsonwebtoken.lang.Collections;

import java.util.List;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class VpnUserServiceImpl extends LockWrapperService implements VpnUserService {

    private static final Logger logger = LoggerFactory.getLogger(VpnUserServiceImpl.class);

    @Autowired
    private VpnUserRepository vpnUserRepository;

    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;

    @Autowired
    private VpnRepository vpnRepository;

    private VpnCommonService vpnCommonService;

    private GatewayCommonService gatewayCommonService;

    @Override
    public OperationResponse addVpnUser(VpnUserPO vpnUser) {
        String site = vpnUser.getSite();
        return siteWriteLocked(site, () -> {
            // The limit of 120 users per site is checked before any field validation, so a full
            // site gets VPN_USER_EXCEED even for invalid input.
            if (vpnUserRepository.countBySite(site) >= 120) {
                return new OperationResponse(ErrorCode.VPN_USER_EXCEED);
            }

            OperationResponse response = this.checkVpnUserParams(vpnUser);
            if (!response.success()) {
                return response;
            }

            // The entry id comes from the site's sequence only after validation; the record is
            // saved, then pushed, and the push response is ignored.
            vpnUser.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, vpnUser));
            vpnUserRepository.save(vpnUser);

            vpnCommonService.pushVpnUser(vpnUser, OperationType.ADD);

            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public OperationResponse updateVpnUser(VpnUserPO vpnUser) {
        String site = vpnUser.getSite();
        String id = vpnUser.getId();
        return siteWriteLocked(site, () -> {
            VpnUserPO vpnUserPO = vpnUserRepository.findById(id).orElse(null);
            // The stored user must exist and belong to the same site.
            if (vpnUserPO == null || !StringUtils.equals(site, vpnUserPO.getSite())) {
                return new OperationResponse(ErrorCode.VPN_USER_NOT_EXISTED);
            }

            OperationResponse response = this.checkVpnUserParams(vpnUser);
            if (!response.success()) {
                return response;
            }

            // The stored id and entryId are forced onto the request, so an update can never change
            // them.
            vpnUser.setId(vpnUserPO.getId());
            vpnUser.setEntryId(vpnUserPO.getEntryId());
            vpnUserRepository.save(vpnUser);

            vpnCommonService.pushVpnUser(vpnUser, OperationType.MODIFY);

            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public OperationResponse deleteVpnUser(String site, String id) {
        return siteWriteLocked(site, () -> {
            VpnUserPO vpnUserPO = vpnUserRepository.findById(id).orElse(null);
            // A missing user, or one from another site, still returns SUCCESS, so a repeated
            // delete is harmless.
            if (vpnUserPO == null || !StringUtils.equals(site, vpnUserPO.getSite())) {
                return OperationResponse.SUCCESS;
            }

            vpnUserRepository.deleteById(id);
            vpnCommonService.pushVpnUser(vpnUserPO, OperationType.DELETE);

            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public void syncVpnUsers(String site, VpnDO originVPN, VpnDO newVPN) {
        if (StringUtils.isEmpty(site) || originVPN == null || newVPN == null) {
            return;
        }

        String vpnId = originVPN.getId();
        // When a VPN leaves server-mode L2TP or L2TP over IPsec, its users are disconnected and
        // nothing else is done. Otherwise only a name change goes on to refresh the stored names,
        // with no device push.
        if (CommonConstants.VPN_MODE_SERVER.equals(originVPN.getClientVpnType1())
                && (CommonConstants.CLIENT_VPN_TYPE_L2TP.equals(originVPN.getClientVpnType2())
                || CommonConstants.CLIENT_VPN_TYPE_L2TP_OVER_IPSEC.equals(originVPN.getClientVpnType2()))
                &&!(CommonConstants.VPN_MODE_SERVER.equals(newVPN.getClientVpnType1())
                && (CommonConstants.CLIENT_VPN_TYPE_L2TP.equals(newVPN.getClientVpnType2())
                || CommonConstants.CLIENT_VPN_TYPE_L2TP_OVER_IPSEC.equals(newVPN.getClientVpnType2())))) {
            this.disconnectVpnUser(site, vpnId);
            return;
        }

        if (StringUtils.equals(originVPN.getName(), newVPN.getName())) {
            return;
        }

        List<VpnUserPO> vpnUsers = vpnUserRepository.findBySiteAndServersContains(site, vpnId);
        if (CollectionUtils.isEmpty(vpnUsers)) {
            return;
        }

        for (VpnUserPO vpnUser : vpnUsers) {
            this.refreshServerNames(site, vpnUser);
        }
        vpnUserRepository.saveAll(vpnUsers);
    }

    @Override
    public void disconnectVpnUser(String site, String vpnId) {
        if (StringUtils.isEmpty(vpnId) || StringUtils.isEmpty(site)) {
            return;
        }

        List<VpnUserPO> vpnUsers = vpnUserRepository.findBySiteAndServersContains(site, vpnId);
        if (CollectionUtils.isEmpty(vpnUsers)) {
            return;
        }

        for (VpnUserPO vpnUser : vpnUsers) {
            vpnUser.getServers().remove(vpnId);
            this.refreshServerNames(site, vpnUser);
        }
        vpnUserRepository.saveAll(vpnUsers);
        vpnCommonService.pushVpnUsers(site, vpnUsers, OperationType.MODIFY);
    }

    @Override
    public boolean isVpnUserSupported(String site) {
        // True only when the gateway's value for the SET_VPN_USER component equals that
        // component's version.
        return ObjectUtils.equals(gatewayCommonService.getComponentValue(site, GatewayComponent.SET_VPN_USER.getName()),
                GatewayComponent.SET_VPN_USER.getVersion());
    }

    /**
     * 根据VPN ID更新 servernames
     */
    private void refreshServerNames(String site, VpnUserPO vpnUser) {
        List<String> vpnIds = vpnUser.getServers();
        // Cleared first, so an empty server list or no matching VPNs leaves no names; ids with no
        // VPN are silently skipped.
        vpnUser.setServerNames("");
        if (Collections.isEmpty(vpnIds)) {
            return;
        }
        List<VpnDO> vpns = vpnRepository.findBySiteAndIdIn(site, vpnIds);
        if (CollectionUtils.isEmpty(vpns)) {
            return;
        }
        vpnUser.setServerNames(StringUtils.join(vpns.stream()
                .map(VpnDO::getName)
                .collect(Collectors.toList()), ","));
    }

    private OperationResponse checkVpnUserParams(VpnUserPO vpnUser) {
        String site = vpnUser.getSite();
        String username = vpnUser.getUsername();
        String password = vpnUser.getPassword();
        VpnUserPO sameNameVpnUser = vpnUserRepository.findBySiteAndUsername(site, username);
        // A user with the same name counts as a duplicate only when its id differs, so an update
        // may keep its own name.
        if (sameNameVpnUser != null && !StringUtils.equals(sameNameVpnUser.getId(), vpnUser.getId())) {
            return new OperationResponse(ErrorCode.VPN_USERNAME_NOT_ALLOWED_DUPLICATED);
        }

        List<String> vpnIds = vpnUser.getServers();
        if (!CollectionUtils.isEmpty(vpnIds)) {
            List<VpnDO> vpns = vpnRepository.findBySiteAndIdIn(site, vpnIds);
            // Every listed id must be a VPN of this site: the found count must equal the id count.
            if (CollectionUtils.isEmpty(vpns) || vpns.size() != vpnIds.size()) {
                return new OperationResponse(ErrorCode.VPN_NOT_EXISTED);
            }
            // serverNames is set on the request here, before the username and password checks,
            // even if those later reject it.
            vpnUser.setServerNames(StringUtils.join(vpns.stream()
                    .map(VpnDO::getName)
                    .collect(Collectors.toList()), ","));
        }

        Matcher usernameMatcher = RegexPatterns.VPN_USERNAME.matcher(username);
        // Beyond the pattern, a username containing a space or backslash, or longer than 64
        // characters, is rejected; the password gets the same checks.
        if (!usernameMatcher.matches() || username.indexOf(' ') >= 0 || username.indexOf('\\') >= 0 || username.length() > 64) {
            return OperationResponse.PARAM_ERROR;
        }
        Matcher passwordMatcher = RegexPatterns.VPN_PASSWORD.matcher(password);
        if (!passwordMatcher.matches() || password.indexOf(' ') >= 0 || password.indexOf('\\') >= 0 || password.length() > 64) {
            return OperationResponse.PARAM_ERROR;
        }
        return OperationResponse.SUCCESS;
    }

    public void setVpnCommonService(VpnCommonService vpnCommonService) {
        this.vpnCommonService = vpnCommonService;
    }

    public void setGatewayCommonService(GatewayCommonService gatewayCommonService) {
        this.gatewayCommonService = gatewayCommonService;
    }
}
