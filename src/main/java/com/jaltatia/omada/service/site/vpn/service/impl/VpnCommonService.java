/*
 * Validates VPN settings for a site, stores new VPNs, and pushes VPN and VPN-user configuration to
 * the site's gateway. On create, createVpn first checks the site's IPsec limit. It then runs
 * validateVpn, which calls a fixed chain of private checks; each check reads the request VpnDO and
 * copies the fields it accepts into a separate newVpn. Only the validated newVpn gets an entry id,
 * is encoded and sent to the gateway, and is saved after the gateway accepts it. Whether the push
 * waits for a reply depends on the gateway's supportVpnVerify capability.
 */
package com.jaltatia.omada.service.site.vpn.service.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.constant.ipsec.EncryptionAlgorithm;
import com.jaltatia.omada.common.constant.ipsec.HashAlgorithm;
import com.jaltatia.omada.common.constant.ipsec.IpsecProtocol;
import com.jaltatia.omada.common.constant.ipsec.DhGroup;
import com.jaltatia.omada.common.constant.ipsec.Phase2Hash;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.device.message.body.osg.OsgConfigRespBody;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.OsgVpnConfig;
import com.jaltatia.omada.device.message.manage.config.osg.vpn.VpnUserConfig;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.OsgVpnEncoder;
import com.jaltatia.omada.device.monitor.manage.message.listener.SingleDeviceRespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgDevCapDO;
import com.jaltatia.omada.domain.entity.omada.global.VpnCertificateDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnUserPO;
import com.jaltatia.omada.domain.entity.omada.site.embed.IPSubnetsDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.VPNUserDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.VpnAdvancedSettingDO;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnCertificateRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;
import com.jaltatia.omada.service.device.osg.OsgService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class VpnCommonService {

	private static final Logger logger = LoggerFactory.getLogger(VpnCommonService.class);

	/**
	 * Supplies the entry ids given to new VPNs in createVpn and to VPN users that have none in
	 * checkVpnUsers.
	 */
	@Autowired
	private MongoSequenceRepository sequenceRepository;

	@Autowired
	private GatewayRepository gatewayRepository;

	@Autowired
	private VpnCertificateRepository vpnCertificateRepository;

	@Autowired
	private SiteRepository siteRepository;

	@Autowired
	private VpnRepository vpnRepository;

	@Autowired
	private LanNetworkRepository lanNetworkRepository;

	private OsgVpnEncoder osgVpnEncoder;

	private OsgSetMsgService osgSetMsgService;

	private OsgService osgService;
	
	private VersionRepoService versionRepoService;

	/**
	 * pushVpnConfig waits this long for the gateway's reply on the verified path: 100000 ms, which
	 * is 100 seconds.
	 */
	private static final long responseTimeoutMillis = 100000;
	
	/**
	 * Returns OK with the saved VPN, or the first error from the limit check, validation or
	 * gateway push. Nothing is stored unless every step succeeds.
	 */
	public OperationResponse createVpn(VpnDO vpn) {
		String site = vpn.getSite();
		VpnDO newVpn = new VpnDO();
        // The limit is checked before validation, so a site that is already at its IPsec limit
        // gets IPSEC_VPN_EXCEEDED even when the request is also invalid.
        if (isIpsecLimitReached(vpn)) {
            logger.warn("The number of VPNs of ipsec type has exceeded the limit");
			return new OperationResponse(ErrorCode.IPSEC_VPN_EXCEEDED);
        }
		OperationResponse operationResponse = validateVpn(vpn, newVpn, true, site);
		if (!operationResponse.success()) {
			return operationResponse;
		}
		// Purpose is copied here because no validateVpn check copies it. The checks read
		// vpn.getPurpose(), not the copy in newVpn.
		newVpn.setPurpose(vpn.getPurpose());
		newVpn.setEntryId(sequenceRepository.getSequenceStartNumber(site, newVpn));
		newVpn.setSite(site);
		// The push comes before the save. If the gateway is missing, times out or rejects the
		// config, its response is returned and no record is written.
		OperationResponse response = pushVpnConfig(site, newVpn, OperationType.ADD);
		if (response.fail()) {
			return response;
		}
		newVpn = vpnRepository.save(newVpn);
		return new OperationResponse(ErrorCode.OK, newVpn);
	}

    /**
     * Encodes one VPN user and sends it to the site's gateway through the default send, with no
     * listener, so no reply is awaited and nothing is returned.
     */
    public void pushVpnUser(VpnUserPO vpnUser, OperationType operation) {
		String site = vpnUser.getSite();
		// If the site has no gateway, nothing is sent and the caller gets no signal.
		GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
		if (null != gatewayDO) {
			VpnUserConfig vpnUserConfig = osgVpnEncoder.buildVpnUserConfig(vpnUser, operation);
			if (vpnUserConfig == null) {
				logger.warn("Invalid vpnUserConfig, vpnUser name :{} ", vpnUser.getUsername());
			}
			osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_VPN_USERS, vpnUserConfig, gatewayDO.getMac(), null);
		}
	}

	/**
	 * Works like pushVpnUser, but encodes the whole list into one VpnUserConfig and sends it in a
	 * single message.
	 */
	public void pushVpnUsers(String site, List<VpnUserPO> vpnUsers, OperationType operation) {
		GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(),
				site);
		if (null != gatewayDO) {
			VpnUserConfig vpnUserConfig = osgVpnEncoder.buildVpnUserConfigs(vpnUsers, operation);
			if (vpnUserConfig == null) {
				logger.warn("Invalid vpnUserConfig, siteKey :{} ", site);
			}
			osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_VPN_USERS, vpnUserConfig, gatewayDO.getMac(), null);
		}
	}

	/**
	 * Sends one VPN's config to the site's gateway. Whether it waits for the result depends on the
	 * gateway's verify capability. Returns GATEWAY_DOES_NOT_EXIST when the site has no gateway.
	 */
	public OperationResponse pushVpnConfig(String site, VpnDO vpn, OperationType operation) {
		GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(),
				site);
		if (null == gatewayDO) {
			return new OperationResponse(ErrorCode.GATEWAY_DOES_NOT_EXIST);
		}
		
		// A gateway with no devCap, or with no supportVpnVerify value, yields null here and so
		// takes the unverified path below.
		Integer verify = Optional.ofNullable(gatewayDO.getDevCap()).map(OsgDevCapDO::getSupportVpnVerify).orElse(null);
		OsgVpnConfig vpnConfig = osgVpnEncoder.buildConfig(vpn, operation);
		// ObjectUtils.equals is null-safe. Any value other than 1, null included, sends without
		// waiting and reports success at once.
		if (!ObjectUtils.equals(verify, 1)) {
			osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_VPN, vpnConfig, gatewayDO.getMac(), null);
			return OperationResponse.SUCCESS;
		}
		// Verified path: the listener receives this gateway's reply, and awaitResponse blocks the
		// calling thread for up to responseTimeoutMillis.
		SingleDeviceRespListener listener = new SingleDeviceRespListener();
		osgSetMsgService.sendOsgSetting(OsgSettingType.GCB_VPN, vpnConfig, gatewayDO.getMac(), true, listener, true);
		OsgConfigRespBody configRespBody = (OsgConfigRespBody) listener.awaitResponse(responseTimeoutMillis);
		// A null body means no reply arrived in time. The gateway's current version is increased
		// and its pending setting is cancelled before VPN_GATEWAY_RESPONSE_FAIL is returned.
		if (null == configRespBody) {
			logger.info("fail to get response from gateway, mac :{}, vpn :{}, site :{}", gatewayDO.getMac(), vpn.getName(), site);
			versionRepoService.increaseCurrentVersion(gatewayDO.getMac());
			osgSetMsgService.cancelPendingSetting(gatewayDO.getMac());
			return new OperationResponse(ErrorCode.VPN_GATEWAY_RESPONSE_FAIL);
		}
		
		// 响应中无vpn字段时视为成功
		if (configRespBody.getVpn() == null) {
			logger.info("fail to get vpn response from gateway, mac :{}, vpn :{}, site :{}", gatewayDO.getMac(), vpn.getName(), site);
			return OperationResponse.SUCCESS;
		}
		
		// The gateway's errcode is mapped to an ErrorCode. A GENERAL_ERROR result becomes
		// VPN_GATEWAY_RESPONSE_FAIL; any other code, OK included, is returned unchanged.
		ErrorCode resErrorCode = ErrorCode.fromCode(configRespBody.getVpn().getErrcode());
		if (ErrorCode.GENERAL_ERROR.equals(resErrorCode)) {
			logger.warn("fail to find resErrorCode, mac :{}, vpn :{}, site :{}, vpnResponse : {}",
					gatewayDO.getMac(), vpn.getName(), site, configRespBody.getVpn());
			return new OperationResponse(ErrorCode.VPN_GATEWAY_RESPONSE_FAIL);
		}
		return new OperationResponse(resErrorCode);
	}

	/**
	 * Runs the checks in a fixed order and returns the first failure. Each check copies its fields
	 * from vpn into newVpn only when it passes, so newVpn is complete only after SUCCESS.
	 * saveAction true means create. With false, newVpn must already carry the stored id so the
	 * name check can recognise the VPN's own record.
	 */
	public OperationResponse validateVpn(VpnDO vpn, VpnDO newVpn, boolean saveAction, String site) {

		// checkName
		OperationResponse response = checkNameUnique(vpn, newVpn, saveAction);
		if (!response.success()) {
			return response;
		}
		
		// checkVpnType
		response = checkVpnTypes(vpn, newVpn);
		if (!response.success()) {
			return response;
		}

		// check status
		newVpn.setStatus(vpn.getStatus() == null ? true : vpn.getStatus());

		// check remoteSite
		response = checkRemoteSite(vpn, newVpn);
		if (!response.success()) {
			return response;
		}
		
		// checkRemoteIp
		response = checkRemoteIp(vpn, newVpn);
		if (!response.success()) {
			return response;
		}

		// checkRemoteSubnet
		response = checkRemoteSubnet(vpn, newVpn);
		if (!response.success()) {
			return response;
		}

		// checkNetworkList
		response = checkNetworkList(vpn, newVpn);
		if (!response.success()) {
			return response;
		}
		
		// checkPreSharedKey
		response = checkPreSharedKey(vpn, newVpn);
		if (!response.success()) {
			return response;
		}

		// checkWans
		response = checkWans(vpn, newVpn);
		if (!response.success()) {
			return response;
		}

		// checkAdvancedSetting
		response = checkAdvancedSetting(vpn, newVpn);
		if (!response.success()) {
			return response;
		}

		// checkEncryption
		response = checkEncryption(vpn, newVpn);
		if (!response.success()) {
			return response;
		}

		// checkIpPool
		response = checkIpPool(vpn, newVpn);
		if (!response.success()) {
			return response;
		}

		// checkVPNUsers
		response = checkVpnUsers(vpn, newVpn, site);
		if (!response.success()) {
			return response;
		}

		// checkServiceType
		response = checkServiceType(vpn, newVpn);
		if (!response.success()) {
			return response;
		}
		
		// checkServicePort
		response = checkServicePort(vpn, newVpn);
		if (!response.success()) {
			return response;
		}

		// checkWorkingMode
		response = checkWorkingMode(vpn, newVpn);
		if (!response.success()) {
			return response;
		}
		
		// checkClientCredentials
		response = checkClientCredentials(vpn, newVpn);
		if (!response.success()) {
			return response;
		}
		
		// checkCertificate
		response = checkCertificate(vpn, newVpn);
		if (!response.success()) {
			return response;
		}
		
		return OperationResponse.SUCCESS;
	}

	/**
	 * Looks up a VPN with the same site and name. On create, any match is a duplicate. On update,
	 * a match is allowed only when its id equals newVpn's id, so renaming to another VPN's name
	 * fails.
	 */
	private OperationResponse checkNameUnique(VpnDO vpn, VpnDO newVpn, boolean saveAction) {
		VpnDO vpnDO = vpnRepository.findBySiteAndName(vpn.getSite(), vpn.getName());
		if (null != vpnDO) {
			if (saveAction) {
				return new OperationResponse(ErrorCode.VPN_NAME_DUPLICATE);
			}
			else {
				if (!Objects.equals(vpnDO.getId(), newVpn.getId())) {
					return new OperationResponse(ErrorCode.VPN_NAME_DUPLICATE);
				}
			}
		}
		newVpn.setName(vpn.getName());
		return OperationResponse.SUCCESS;
	}
	
	/**
	 * Requires exactly one of siteVpnType and clientVpnType1. Both null or both set gives
	 * PARAM_ERROR. Each type present must also be one of the listed constants, while
	 * clientVpnType2 may be null. Also enforces the auto-IPsec LAN overlap rule and per-site
	 * client counts.
	 */
	private OperationResponse checkVpnTypes(VpnDO vpn, VpnDO newVpn) {
		if (vpn.getSiteVpnType() == null && vpn.getClientVpnType1() == null ||
				vpn.getSiteVpnType() != null && vpn.getClientVpnType1() != null){
			return OperationResponse.PARAM_ERROR;
		}
		if (vpn.getSiteVpnType() != null && !Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_AUTO_IPSEC)
				&& !Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_MANUAL_IPSEC)) {
			return OperationResponse.PARAM_ERROR;
		}
		if (vpn.getClientVpnType1() != null && !Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER)
				&& !Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_CLIENT)){
			return OperationResponse.PARAM_ERROR;
		}
		if (vpn.getClientVpnType2() != null && !Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP)
				&& !Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_PPTP)
				&& !Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_IPSEC)
				&& !Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_OPENVPN)){
			return OperationResponse.PARAM_ERROR;
		}
		
		// 对端站点的lan不能与本地lan重合
		if (Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_AUTO_IPSEC)) {
	        List<LanNetworkDO> localLanList = lanNetworkRepository.findBySiteAndPurpose(vpn.getSite(), "interface");
	        List<LanNetworkDO> remoteLanList = lanNetworkRepository.findBySiteAndPurpose(vpn.getRemoteSite(), "interface");
	        if (!CollectionUtils.isEmpty(localLanList) && !CollectionUtils.isEmpty(remoteLanList)) {
	            for (LanNetworkDO localLan : localLanList) {
	                // A LAN's range is its DHCP pool when DHCP is enabled, and otherwise its
	                // stored ipRangeStart and ipRangeEnd. The remote side below is chosen the same
	                // way.
	                long localStartIp = localLan.getDhcpSettings().getEnable()
	                		? IpAddressUtil.ipToLong(localLan.getDhcpSettings().getIpaddrStart())
	                		: localLan.getDhcpSettings().getIpRangeStart();
	                long localEndIp = localLan.getDhcpSettings().getEnable()
	                		? IpAddressUtil.ipToLong(localLan.getDhcpSettings().getIpaddrEnd())
	                		: localLan.getDhcpSettings().getIpRangeEnd();
	                for (LanNetworkDO remoteLan : remoteLanList) {
	                	if (remoteLan.getDhcpSettings().getEnable()) {
		                    long remoteStartIp = IpAddressUtil.ipToLong(remoteLan.getDhcpSettings().getIpaddrStart());
		                    long remoteEndIp = IpAddressUtil.ipToLong(remoteLan.getDhcpSettings().getIpaddrEnd());
		                    // Closed ranges overlap when each one starts no later than the other
		                    // ends. For example, local 10..20 and remote 15..30 conflict because
		                    // 20 >= 15 and 10 <= 30, while remote 21..30 does not because 20 < 21.
		                    if (localEndIp >= remoteStartIp && localStartIp <= remoteEndIp) {
							    return new OperationResponse(ErrorCode.VPN_REMOTE_SITE_LAN_CONFLICT);
		                    }
		                }
						else if (localEndIp >= remoteLan.getDhcpSettings().getIpRangeStart() && localStartIp <= remoteLan.getDhcpSettings().getIpRangeEnd()) {
							return new OperationResponse(ErrorCode.VPN_REMOTE_SITE_LAN_CONFLICT);
	                    }
	                }
	            }
	        }
		}
        
		// limit vpn of L2TP client number
		if (Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_CLIENT)
				&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP)) {
			List<VpnDO> l2tpServerVpnList = vpnRepository.findClientToSiteVpn(vpn.getSite(),
					CommonConstants.CLIENT_VPN_MODE_CLIENT, CommonConstants.CLIENT_VPN_TYPE_L2TP);
			boolean isExist = false;
			if (!CollectionUtils.isEmpty(l2tpServerVpnList)) {
				for (VpnDO otherVpn : l2tpServerVpnList) {
					if (Objects.equals(vpn.getId(), otherVpn.getId())) {
						isExist = true;
						break;
					}
				}
			}
			if (l2tpServerVpnList.size() == 10 && !isExist) {
				return new OperationResponse(ErrorCode.L2TP_CLIENT_EXCEED);
			}
		}
		
		// limit vpn of PPTP client number
		if (Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_CLIENT)
				&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_PPTP)) {
			List<VpnDO> pptpServerVpnList = vpnRepository.findClientToSiteVpn(vpn.getSite(),
					CommonConstants.CLIENT_VPN_MODE_CLIENT, CommonConstants.CLIENT_VPN_TYPE_PPTP);
			boolean isExist = false;
			if (!CollectionUtils.isEmpty(pptpServerVpnList)) {
				for (VpnDO otherVpn : pptpServerVpnList) {
					if (Objects.equals(vpn.getId(), otherVpn.getId())) {
						isExist = true;
						break;
					}
				}
			}
			if (pptpServerVpnList.size() == 10 && !isExist) {
				return new OperationResponse(ErrorCode.PPTP_CLIENT_EXCEED);
			}
		}
		
		// limit vpn of OpenVPN client number
		if (Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_CLIENT)
				&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_OPENVPN)) {
			List<VpnDO> openVpnServerList = vpnRepository.findClientToSiteVpn(vpn.getSite(),
					CommonConstants.CLIENT_VPN_MODE_CLIENT, CommonConstants.CLIENT_VPN_TYPE_OPENVPN);
			boolean isExist = false;
			if (!CollectionUtils.isEmpty(openVpnServerList)) {
				for (VpnDO otherVpn : openVpnServerList) {
					if (Objects.equals(vpn.getId(), otherVpn.getId())) {
						isExist = true;
						break;
					}
				}
			}
			if (openVpnServerList.size() == 10 && !isExist) {
				return new OperationResponse(ErrorCode.OPEN_VPN_CLIENT_EXCEED);
			}
		}
		// The type fields are copied only after every rule above has passed.
		newVpn.setSiteVpnType(vpn.getSiteVpnType());
		newVpn.setClientVpnType1(vpn.getClientVpnType1());
		newVpn.setClientVpnType2(vpn.getClientVpnType2());
		return OperationResponse.SUCCESS;
	}
	
	/**
	 * By Java precedence, this applies to L2TP in server mode and to PPTP in either mode. For
	 * those, encryption must be ENCRYPTED, NONE or AUTO. Other types copy any value, null
	 * included.
	 */
	private OperationResponse checkEncryption(VpnDO vpn, VpnDO newVpn) {
		if (((Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER)
				&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP))
				|| Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_PPTP))
				&& (!Objects.equals(vpn.getEncryption(), CommonConstants.ENCRYPTION_ENCRYPTED)
						&& !Objects.equals(vpn.getEncryption(), CommonConstants.ENCRYPTION_NONE)
						&& !Objects.equals(vpn.getEncryption(), CommonConstants.ENCRYPTION_AUTO))) {
			return OperationResponse.PARAM_ERROR;
		}
		newVpn.setEncryption(vpn.getEncryption());
		return OperationResponse.SUCCESS;
	}

	/**
	 * Applies only to site-to-site auto IPsec. The remote site must be given, must differ from
	 * this site, and must exist among all site keys. It also must not already have an auto IPsec
	 * VPN with this site, and its gateway must be online. Other types copy remoteSite unchecked.
	 */
	private OperationResponse checkRemoteSite(VpnDO vpn, VpnDO newVpn) {
		String remoteSite = vpn.getRemoteSite();
		if (Objects.equals(CommonConstants.PURPOSE_SITE_TO_SITE, vpn.getPurpose())
				&& Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_AUTO_IPSEC)) {
			if (StringUtil.isEmpty(remoteSite)) {
				return OperationResponse.PARAM_ERROR;
			}
			// Reads every site only to build the key list, so the cost grows with the number of
			// sites.
			List<String> siteKeys = siteRepository.findAll().stream().map(SiteDO::getKey).collect(Collectors.toList());
			if (Objects.equals(remoteSite, vpn.getSite())) {
				return OperationResponse.PARAM_ERROR;
			}
			if (!siteKeys.contains(remoteSite)) {
				return OperationResponse.PARAM_ERROR;
			}
			VpnDO vpnDO = vpnRepository.findRemoteAutoIpSec(vpn.getSite(), vpn.getRemoteSite());
			if (null != vpnDO) {
				return OperationResponse.PARAM_ERROR;
			}
			if (!osgService.isGatewayOnline(remoteSite)) {
				return OperationResponse.PARAM_ERROR;
			}
		}
		newVpn.setRemoteSite(vpn.getRemoteSite());
		return OperationResponse.SUCCESS;
	}

	/**
	 * A remote IP is required for manual site-to-site IPsec, for an IPsec server, and for L2TP or
	 * OpenVPN clients. Whenever a remote IP is given, for any type, it must pass REMOTE_HOST.
	 */
	private OperationResponse checkRemoteIp(VpnDO vpn, VpnDO newVpn) {
		String remoteIp = vpn.getRemoteIp();
		if (null == remoteIp) {
			if (Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_SITE_TO_SITE)
					&& Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_MANUAL_IPSEC)) {
				return OperationResponse.PARAM_ERROR;
			} else if (Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_CLIENT_TO_SITE)
					&& Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER)
					&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_IPSEC)) {
				return OperationResponse.PARAM_ERROR;
			} else if (Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_CLIENT_TO_SITE)
					&& Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_CLIENT)
					&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP)) {
				return OperationResponse.PARAM_ERROR;
			} else if (Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_CLIENT_TO_SITE)
					&& Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_CLIENT)
					&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_OPENVPN)) {
				return OperationResponse.PARAM_ERROR;
			}
		}
		if (remoteIp != null) {
			// find() accepts a match anywhere in the string unless the pattern itself is anchored,
			// whereas the user checks below use matches().
			if (!RegexPatterns.REMOTE_HOST.matcher(remoteIp).find()) {
				return new OperationResponse(ErrorCode.VPN_IP_INVALID);
			}
		}
		newVpn.setRemoteIp(vpn.getRemoteIp());
		return OperationResponse.SUCCESS;
	}
	
	/**
	 * Remote subnets are required for manual site-to-site IPsec and for an L2TP client. For manual
	 * IPsec, each subnet needs an ip and a mask, and its range must not overlap any interface LAN
	 * of this site.
	 */
	private OperationResponse checkRemoteSubnet(VpnDO vpn, VpnDO newVpn) {
		List<IPSubnetsDO> remoteSubnetList = vpn.getRemoteSubnet();
		if (CollectionUtils.isEmpty(remoteSubnetList)
				&& ((Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_SITE_TO_SITE)
						&& Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_MANUAL_IPSEC))
						|| (Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_CLIENT_TO_SITE)
								&& Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_CLIENT)
								&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP)))) {
			return OperationResponse.PARAM_ERROR;
		}
		if (Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_SITE_TO_SITE) && Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_MANUAL_IPSEC)
				&& !CollectionUtils.isEmpty(remoteSubnetList)) {
			for (IPSubnetsDO ipSubnet : remoteSubnetList) {
				if (StringUtil.isEmpty(ipSubnet.getIp()) || ipSubnet.getMask() == null) {
					return OperationResponse.PARAM_ERROR;
				}
				Long startIp = IpAddressUtil.networkLong(ipSubnet.getIp(), String.valueOf(ipSubnet.getMask()));
				Long endIp = IpAddressUtil.broadcastLong(ipSubnet.getIp(), String.valueOf(ipSubnet.getMask()));
				// The LAN list is read again for each subnet, so n subnets cost n queries.
				List<LanNetworkDO> localLanList = lanNetworkRepository.findBySiteAndPurpose(vpn.getSite(), "interface");
				for (LanNetworkDO localLan : localLanList) {
					if (localLan.getDhcpSettings().getEnable()) {
						long localStartIp = IpAddressUtil.ipToLong(localLan.getDhcpSettings().getIpaddrStart());
						long localEndIp = IpAddressUtil.ipToLong(localLan.getDhcpSettings().getIpaddrEnd());
						// 检查交集
						if (endIp >= localStartIp && startIp <= localEndIp) {
							return new OperationResponse(ErrorCode.AUTO_IPSEC_LANNETWORK_CONFLICT);
						}
					}
					else {
						if (endIp >= localLan.getDhcpSettings().getIpRangeStart() && startIp <= localLan.getDhcpSettings().getIpRangeEnd()) {
							return new OperationResponse(ErrorCode.AUTO_IPSEC_LANNETWORK_CONFLICT);
						}
					}
				}
			}
		}
		newVpn.setRemoteSubnet(remoteSubnetList);
		return OperationResponse.SUCCESS;
	}

	/**
	 * The network list is required for manual site-to-site IPsec and for an L2TP server. Any
	 * listed network whose purpose is "vlan" is rejected.
	 */
	private OperationResponse checkNetworkList(VpnDO vpn, VpnDO newVpn) {
		List<String> networkList = vpn.getNetworkList();
		if (CollectionUtils.isEmpty(networkList)
				&& ((Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_SITE_TO_SITE)
						&& Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_MANUAL_IPSEC))
						|| (Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_CLIENT_TO_SITE)
								&& Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER)
								&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP)))) {
			return OperationResponse.PARAM_ERROR;
		}
        if (!CollectionUtils.isEmpty(networkList)) {
            List<LanNetworkDO> lanNetworkList = lanNetworkRepository.findByIdIn(networkList);
            for (LanNetworkDO lan : lanNetworkList) {
                if ("vlan".equals(lan.getPurpose())) {
                    return OperationResponse.PARAM_ERROR;
                }
            }
        }
		newVpn.setNetworkList(networkList);
		return OperationResponse.SUCCESS;
	}

	/**
	 * A pre-shared key is required for manual site-to-site IPsec.
	 */
	private OperationResponse checkPreSharedKey(VpnDO vpn, VpnDO newVpn) {
		if (StringUtil.isEmpty(vpn.getPreSharedKey()) && Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_SITE_TO_SITE)
				&& Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_MANUAL_IPSEC)) {
			return OperationResponse.PARAM_ERROR;
		}
		// For L2TP with an encryption value other than 0 or 2, the key is cleared to "". The
		// request object is changed too, so the caller sees the empty key afterwards.
		if (Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP)
				&& vpn.getEncryption() != 0 && vpn.getEncryption() != 2) {
			vpn.setPreSharedKey("");
		}
		newVpn.setPreSharedKey(vpn.getPreSharedKey());
		return OperationResponse.SUCCESS;
	}

	/**
	 * WANs are required for manual site-to-site IPsec and for an L2TP server. A server of type
	 * L2TP, PPTP or OpenVPN may not share a WAN with another server of the same type. Unless the
	 * gateway verifies VPNs itself, an encrypted L2TP server and IPsec VPNs also may not share a
	 * WAN.
	 */
	private OperationResponse checkWans(VpnDO vpn, VpnDO newVpn) {
		List<Integer> wans = vpn.getWans();
		if (CollectionUtils.isEmpty(wans) && ((Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_SITE_TO_SITE)
				&& Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_MANUAL_IPSEC))
				|| (Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_CLIENT_TO_SITE)
						&& Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER)
						&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP)))) {
			return OperationResponse.PARAM_ERROR;
		}
		// 校验L2TP client-to-site VPN
		if (Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER) && Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP)) {
			List<VpnDO> depList = vpnRepository.findClientToSiteVpn(vpn.getSite(), CommonConstants.CLIENT_VPN_MODE_SERVER, CommonConstants.CLIENT_VPN_TYPE_L2TP);
			if (!CollectionUtils.isEmpty(depList)) {
				for (VpnDO dep : depList) {
					if (Objects.equals(dep.getId(), vpn.getId())) {
						continue;
					}
					// retainAll shrinks the other VPN's loaded WAN list to the WANs it shares with
					// this request. A non-empty result means they overlap. For example, [1,2]
					// against a request of [2,3] leaves [2].
					dep.getWans().retainAll(wans);
					if (!CollectionUtils.isEmpty(dep.getWans())) {
						return new OperationResponse(ErrorCode.ONE_WAN_ONE_L2TP_SERVER);
					}
				}
			}
		}
		// 校验PPTP client-to-site VPN
		if (Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER)
				&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_PPTP)) {
			List<VpnDO> depList = vpnRepository.findClientToSiteVpn(vpn.getSite(), CommonConstants.CLIENT_VPN_MODE_SERVER,
					CommonConstants.CLIENT_VPN_TYPE_PPTP);
			if (!CollectionUtils.isEmpty(depList)) {
				for (VpnDO dep : depList) {
					if (Objects.equals(dep.getId(), vpn.getId())) {
						continue;
					}
					dep.getWans().retainAll(wans);
					if (!CollectionUtils.isEmpty(dep.getWans())) {
						return new OperationResponse(ErrorCode.ONE_WAN_ONE_PPTP_SERVER);
					}
				}
			}
		}
		// 校验OpenVPN client-to-site VPN
		if (Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER)
				&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_OPENVPN)) {
			List<VpnDO> depList = vpnRepository.findClientToSiteVpn(vpn.getSite(), CommonConstants.CLIENT_VPN_MODE_SERVER,
					CommonConstants.CLIENT_VPN_TYPE_OPENVPN);
			if (!CollectionUtils.isEmpty(depList)) {
				for (VpnDO dep : depList) {
					if (Objects.equals(dep.getId(), vpn.getId())) {
						continue;
					}
					dep.getWans().retainAll(wans);
					if (!CollectionUtils.isEmpty(dep.getWans())) {
						return new OperationResponse(ErrorCode.ONE_WAN_ONE_OPENVPN_SERVER);
					}
				}
			}
		}
		String site = vpn.getSite();
		GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(),
				site);
		// The gateway is read only for its verify flag, yet its absence fails validation with
		// GATEWAY_DOES_NOT_EXIST.
		if (gatewayDO == null) {
			return new OperationResponse(ErrorCode.GATEWAY_DOES_NOT_EXIST);
		}
		
		Integer verify = Optional.ofNullable(gatewayDO.getDevCap()).map(OsgDevCapDO::getSupportVpnVerify).orElse(null);
		// With supportVpnVerify equal to 1, the cross-type WAN checks below are skipped and the
		// WANs are accepted.
		if (ObjectUtils.equals(verify, 1)) {
			newVpn.setWans(wans);
			return OperationResponse.SUCCESS;
		}
		
		// 校验L2TP over IPsec client-to-site VPN
		if (Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER)
				&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP) && Objects.equals(vpn.getEncryption(), CommonConstants.ENCRYPTION_ENCRYPTED)) {
			List<VpnDO> wanVpnList = vpnRepository.findIpsecVpnBySite(
					vpn.getSite(), CommonConstants.SITE_VPN_TYPE_MANUAL_IPSEC, CommonConstants.CLIENT_VPN_TYPE_IPSEC);
			if (!CollectionUtils.isEmpty(wanVpnList)) {
				for (VpnDO wanVpn : wanVpnList) {
					if (Objects.equals(wanVpn.getId(), vpn.getId())) {
						continue;
					}
					wanVpn.getWans().retainAll(wans);
					if (!CollectionUtils.isEmpty(wanVpn.getWans())) {
						return new OperationResponse(ErrorCode.NOT_ALLOWED_SAME_WAN);
					}
				}
			}
		}
		
		// 校验IPsec VPN
		if (Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_MANUAL_IPSEC) || Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_IPSEC)) {
			List<VpnDO> l2tpVpnList = vpnRepository.findEncryptedL2TPServerVpn(vpn.getSite(),
					CommonConstants.CLIENT_VPN_MODE_SERVER, CommonConstants.CLIENT_VPN_TYPE_L2TP);
			if (!CollectionUtils.isEmpty(l2tpVpnList)) {
				for (VpnDO l2tpVpn : l2tpVpnList) {
					if (Objects.equals(l2tpVpn.getId(), vpn.getId())) {
						continue;
					}
					l2tpVpn.getWans().retainAll(wans);
					if (!CollectionUtils.isEmpty(l2tpVpn.getWans())) {
						return new OperationResponse(ErrorCode.NOT_ALLOWED_SAME_WAN);
					}
				}
			}
		}
		newVpn.setWans(wans);
		return OperationResponse.SUCCESS;
	}

	/**
	 * Advanced settings are required for manual site-to-site IPsec and for an IPsec server. When
	 * present, for any type, every enumerated field must hold one of the listed codes, and the
	 * lifetime and DPD fields must be set.
	 */
	private OperationResponse checkAdvancedSetting(VpnDO vpn, VpnDO newVpn) {
		VpnAdvancedSettingDO vpnAdvancedSetting = vpn.getVpnAdvancedSetting();
		if ((vpnAdvancedSetting == null) && ((Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_SITE_TO_SITE)
				&& Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_MANUAL_IPSEC))
				|| (Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_CLIENT_TO_SITE)
						&& Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER)
						&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_IPSEC)))) {
			return OperationResponse.PARAM_ERROR;
		}
		if (vpnAdvancedSetting != null) {
			if (!Objects.equals(vpnAdvancedSetting.getKeyExchangeVersion(), CommonConstants.KEY_EXCHANGE_IKEV1)
					&& !Objects.equals(vpnAdvancedSetting.getKeyExchangeVersion(), CommonConstants.KEY_EXCHANGE_IKEV2)) {
				return OperationResponse.PARAM_ERROR;
			}
			// Proposal 1 is checked against HashAlgorithm, proposal 2 against EncryptionAlgorithm
			// and proposal 3 against the DhGroup codes. A null value fails each of these, because
			// none of the listed codes is null.
			if (!Objects.equals(vpnAdvancedSetting.getPhase1Proposal1(),
					HashAlgorithm.MD5.value)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal1(),
							HashAlgorithm.SHA1.value)) {
				return OperationResponse.PARAM_ERROR;
			}
			if (!Objects.equals(vpnAdvancedSetting.getPhase1Proposal2(), EncryptionAlgorithm.DES.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal2(), EncryptionAlgorithm.DES3.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal2(), EncryptionAlgorithm.AES128.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal2(), EncryptionAlgorithm.AES192.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal2(), EncryptionAlgorithm.AES256.code)) {
				return OperationResponse.PARAM_ERROR;
			}
			if (!Objects.equals(vpnAdvancedSetting.getPhase1Proposal3(), DhGroup.DH1.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal3(), DhGroup.DH2.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal3(), DhGroup.DH3.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal3(), DhGroup.DH14.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal3(), DhGroup.DH15.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal3(), DhGroup.DH16.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal3(), DhGroup.DH25.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal3(), DhGroup.DH26.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal3(), DhGroup.DH19.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal3(), DhGroup.DH20.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase1Proposal3(), DhGroup.DH21.code)) {
				return OperationResponse.PARAM_ERROR;
			}
			if (!Objects.equals(vpnAdvancedSetting.getExchangeMode(), CommonConstants.EXCHANGE_MODE_MAIN)
					&& !Objects.equals(vpnAdvancedSetting.getExchangeMode(), CommonConstants.EXCHANGE_MODE_AGGRESSIVE)) {
				return OperationResponse.PARAM_ERROR;
			}
			if (!Objects.equals(vpnAdvancedSetting.getNegotiationMode(), CommonConstants.NEGOTIATION_MODE_INITIATOR)
					&& !Objects.equals(vpnAdvancedSetting.getNegotiationMode(), CommonConstants.NEGOTIATION_MODE_RESPONDER)) {
				return OperationResponse.PARAM_ERROR;
			}
			if (!Objects.equals(vpnAdvancedSetting.getLocalIdType(), CommonConstants.LOCAL_ID_TYPE_IP)
					&& !Objects.equals(vpnAdvancedSetting.getLocalIdType(), CommonConstants.LOCAL_ID_TYPE_NAME)) {
				return OperationResponse.PARAM_ERROR;
			}
			String localName = vpnAdvancedSetting.getLocalName();
			// An empty local name is allowed. A non-empty one must not contain '=' or a space.
			if (!StringUtil.isEmpty(localName)
					&& (localName.contains("=") || localName.contains(" "))) {
				return OperationResponse.PARAM_ERROR;
			}
			if (!Objects.equals(vpnAdvancedSetting.getRemoteIdType(), CommonConstants.REMOTE_ID_TYPE_IP)
					&& !Objects.equals(vpnAdvancedSetting.getRemoteIdType(), CommonConstants.REMOTE_ID_TYPE_NAME)) {
				return OperationResponse.PARAM_ERROR;
			}
			if (vpnAdvancedSetting.getSaLifetime() == null || vpnAdvancedSetting.getDpd() == null) {
				return OperationResponse.PARAM_ERROR;
			}
			// The DPD interval is required only when DPD is on.
			if (Boolean.TRUE.equals(vpnAdvancedSetting.getDpd()) && vpnAdvancedSetting.getDpdInterval() == null) {
				return OperationResponse.PARAM_ERROR;
			}
			if (!Objects.equals(vpnAdvancedSetting.getEncapsulationMode(), CommonConstants.ENCAPSULATION_MODE_TUNNEL)
					&& !Objects.equals(vpnAdvancedSetting.getEncapsulationMode(), CommonConstants.ENCAPSULATION_MODE_TRANSPORT)) {
				return OperationResponse.PARAM_ERROR;
			}
			if (!Objects.equals(vpnAdvancedSetting.getPhase2Proposal1(), IpsecProtocol.ESP.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase2Proposal1(), IpsecProtocol.AH.code)) {
				return OperationResponse.PARAM_ERROR;
			}
			if (!Objects.equals(vpnAdvancedSetting.getPhase2Proposal2(), Phase2Hash.PHASE2_MD.code)
					&& !Objects.equals(vpnAdvancedSetting.getPhase2Proposal2(), Phase2Hash.PHASE2_SHA1.code)) {
				return OperationResponse.PARAM_ERROR;
			}
			// Phase 2 proposal 3 is the only optional proposal. When it is set, it must be one of
			// the same five EncryptionAlgorithm codes that phase 1 allows.
			if (vpnAdvancedSetting.getPhase2Proposal3() != null) {
				if (!Objects.equals(vpnAdvancedSetting.getPhase2Proposal3(), EncryptionAlgorithm.DES.code)
						&& !Objects.equals(vpnAdvancedSetting.getPhase2Proposal3(), EncryptionAlgorithm.DES3.code)
						&& !Objects.equals(vpnAdvancedSetting.getPhase2Proposal3(), EncryptionAlgorithm.AES128.code)
						&& !Objects.equals(vpnAdvancedSetting.getPhase2Proposal3(), EncryptionAlgorithm.AES192.code)
						&& !Objects.equals(vpnAdvancedSetting.getPhase2Proposal3(), EncryptionAlgorithm.AES256.code)) {
					return OperationResponse.PARAM_ERROR;
				}
			}
			if (!Objects.equals(vpnAdvancedSetting.getPfs(), CommonConstants.PFS_NONE)
					&& !Objects.equals(vpnAdvancedSetting.getPfs(), CommonConstants.PFS_DH1)
					&& !Objects.equals(vpnAdvancedSetting.getPfs(), CommonConstants.PFS_DH2)
					&& !Objects.equals(vpnAdvancedSetting.getPfs(), CommonConstants.PFS_DH5)) {
				return OperationResponse.PARAM_ERROR;
			}
			if (vpnAdvancedSetting.getSaLifetime2() == null) {
				return OperationResponse.PARAM_ERROR;
			}
		}
		newVpn.setVpnAdvancedSetting(vpn.getVpnAdvancedSetting());
		return OperationResponse.SUCCESS;
	}

	/**
	 * Applies only when users are given. An L2TP or PPTP server may hold at most 120 users across
	 * all servers of that type on the site. Usernames must be unique within the list and across
	 * the site's L2TP and PPTP servers, and each username and password must pass the format rules.
	 * Users without an entry id are given one.
	 */
	private OperationResponse checkVpnUsers(VpnDO vpn, VpnDO newVpn, String site) {
		List<VPNUserDO> vpnUsers = vpn.getVpnUsers();
		if (!CollectionUtils.isEmpty(vpnUsers)) {
			if (Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER)
					&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP)) {
				List<VpnDO> vpnDtoList = vpnRepository.findClientToSiteVpn(vpn.getSite(), CommonConstants.CLIENT_VPN_MODE_SERVER,
						CommonConstants.CLIENT_VPN_TYPE_L2TP);
				int existUsers = 0;
				if (!CollectionUtils.isEmpty(vpnDtoList)) {
					for (VpnDO existVpn : vpnDtoList) {
						if (!CollectionUtils.isEmpty(existVpn.getVpnUsers())
								&& !Objects.equals(vpn.getId(), existVpn.getId())) {
							existUsers += existVpn.getVpnUsers().size();
						}
					}
				}
				// This VPN's own stored users are left out of existUsers, so only the new list
				// counts for it. For example, 100 users held by other L2TP servers plus 21 here
				// gives 121, which is rejected; 20 here gives 120, which is accepted.
				if ((vpn.getVpnUsers().size() + existUsers) > 120) {
					return new OperationResponse(ErrorCode.VPN_USER_EXCEED);
				}
			}
			if (Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER)
					&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_PPTP)) {
				List<VpnDO> vpnDtoList = vpnRepository.findClientToSiteVpn(vpn.getSite(), CommonConstants.CLIENT_VPN_MODE_SERVER,
						CommonConstants.CLIENT_VPN_TYPE_PPTP);
				int existUsers = 0;
				if (!CollectionUtils.isEmpty(vpnDtoList)) {
					for (VpnDO existVpn : vpnDtoList) {
						if (!CollectionUtils.isEmpty(existVpn.getVpnUsers())
								&& !Objects.equals(vpn.getId(), existVpn.getId())) {
							existUsers += existVpn.getVpnUsers().size();
						}
					}
				}
				if ((vpn.getVpnUsers().size() + existUsers) > 120) {
					return new OperationResponse(ErrorCode.VPN_USER_EXCEED);
				}
			}
			// user name cannot be duplicated in VpnUserList
			List<String> names = vpnUsers.stream().map(VPNUserDO::getUsername).collect(Collectors.toList());
			List<String> nameNoRepeatList = names.stream().distinct().collect(Collectors.toList());
			if (names.size() > nameNoRepeatList.size()) {
				return new OperationResponse(ErrorCode.VPN_USERNAME_NOT_ALLOWED_DUPLICATED);
			}

			// Map keys are compared with vpn.getId() below, so names stored under this VPN's own
			// key do not count as duplicates. This lets an update keep its existing usernames.
			Map<String, List<String>> vpnUsernameMap = vpnRepository.findVpnUserNameBySiteAndClientVpnType1AndClientVpnType2(
					vpn.getSite(), CommonConstants.CLIENT_VPN_MODE_SERVER, Arrays.asList(CommonConstants.CLIENT_VPN_TYPE_L2TP, CommonConstants.CLIENT_VPN_TYPE_PPTP));
			for (VPNUserDO vpnUser : vpnUsers) {
				String name = vpnUser.getUsername();
				String password = vpnUser.getPassword();
				// Both username and password must match their patterns, contain no space or
				// backslash, and be at most 64 characters long. Any failure rejects the whole
				// request.
				if (RegexPatterns.VPN_USERNAME.matcher(name).matches()
						&& (name.indexOf(' ') < 0 && name.indexOf('\\') < 0 && name.length() <= 64)
						&& RegexPatterns.VPN_PASSWORD.matcher(password).matches()
						&& (password.indexOf(' ') < 0 && password.indexOf('\\') < 0) && password.length() <= 64) {

					// user name cannot be duplicated to other VPNs
					if (!CollectionUtils.isEmpty(vpnUsernameMap)) {
						for (Map.Entry<String, List<String>> entry : vpnUsernameMap.entrySet()) {
							if (!CollectionUtils.isEmpty(entry.getValue())) {
								for (String usernameInDto : entry.getValue()) {
									if (Objects.equals(usernameInDto, name) && !Objects.equals(entry.getKey(), vpn.getId())) {
										return new OperationResponse(ErrorCode.VPN_USERNAME_NOT_ALLOWED_DUPLICATED);
									}
								}
							}
						}
					}
					// An existing entry id is kept, so only newly added users draw a number from
					// the sequence.
					if (vpnUser.getEntryId() == null) {
						vpnUser.setEntryId(sequenceRepository.getStartNumberWithExternalParam(site, vpnUser, vpn));
					}
				}
				else {
					return OperationResponse.PARAM_ERROR;
				}
			}
		}
		newVpn.setVpnUsers(vpnUsers);
		return OperationResponse.SUCCESS;
	}

	/**
	 * An IP pool is required for an L2TP or IPsec server. When one is given, the mask must be
	 * non-null and no greater than 32, and the ip must match IP_ADDRESS. The pool must not touch a
	 * local interface LAN subnet, and must not overlap the pool of another server VPN.
	 */
	private OperationResponse checkIpPool(VpnDO vpn, VpnDO newVpn) {
		IPSubnetsDO ipPool = vpn.getIpPool();
		if (ipPool == null && Objects.equals(vpn.getPurpose(), CommonConstants.PURPOSE_CLIENT_TO_SITE)
				&& Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER)
				&& (Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP)
				|| Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_IPSEC))) {
			return OperationResponse.PARAM_ERROR;
		}
		if (ipPool != null) {
			if (ipPool.getMask() == null || ipPool.getMask() > 32) {
				return OperationResponse.PARAM_ERROR;
			}
			if (ipPool.getIp() == null || !RegexPatterns.IP_ADDRESS.matcher(ipPool.getIp()).matches()) {
				return OperationResponse.PARAM_ERROR;
			}
			// ipPool内不能出现lan口所在子网
			long ipPoolStartIp = IpAddressUtil.networkLong(ipPool.getIp(), String.valueOf(ipPool.getMask()));
			long ipPoolEndIp = IpAddressUtil.broadcastLong(ipPool.getIp(), String.valueOf(ipPool.getMask()));
			List<LanNetworkDO> myLanList = lanNetworkRepository.findBySiteAndPurpose(vpn.getSite(), "interface");
			for (LanNetworkDO myLan : myLanList) {
				String subnet = myLan.getGatewaySubnet();
				// Only the pool's first and last addresses are tested, each against every
				// interface LAN's gateway subnet.
				if (IpAddressUtil.inCidrRange(IpAddressUtil.longToIp(ipPoolStartIp), subnet)
						|| IpAddressUtil.inCidrRange(IpAddressUtil.longToIp(ipPoolEndIp), subnet)) {
					return new OperationResponse(ErrorCode.AUTO_IPSEC_LANNETWORK_CONFLICT);
				}
			}
			// ipPool不能重合
			List<VpnDO> vpnList = vpnRepository.findMultiTypeVpn(vpn.getSite(), CommonConstants.CLIENT_VPN_MODE_SERVER,
					Arrays.asList(
							CommonConstants.CLIENT_VPN_TYPE_L2TP, CommonConstants.CLIENT_VPN_TYPE_PPTP,
							CommonConstants.CLIENT_VPN_TYPE_IPSEC, CommonConstants.CLIENT_VPN_TYPE_OPENVPN));
			// The site's L2TP, PPTP, IPsec and OpenVPN servers are compared, skipping this VPN's
			// own record so that an update does not conflict with itself.
			if (!CollectionUtils.isEmpty(vpnList)) {
				for (VpnDO otherVpn : vpnList) {
					if (Objects.equals(otherVpn.getId(), vpn.getId())) {
						continue;
					}
					// Uses the same closed-range overlap test as the LAN checks. For example, a
					// pool of 100..200 against another of 200..300 conflicts because they share
					// 200.
					Long otherStartIp = IpAddressUtil.networkLong(otherVpn.getIpPool().getIp(), String.valueOf(otherVpn.getIpPool().getMask()));
					Long otherEndIp = IpAddressUtil.broadcastLong(otherVpn.getIpPool().getIp(), String.valueOf(otherVpn.getIpPool().getMask()));
					// 取交集与是否为空比较
					if (ipPoolEndIp >= otherStartIp && ipPoolStartIp <= otherEndIp) {
						return new OperationResponse(ErrorCode.IP_POOL_CONFLICT);
					}
				}
			}
		}
		newVpn.setIpPool(ipPool);
		return OperationResponse.SUCCESS;
	}
	
	/**
	 * A service type is required only for an OpenVPN server. Other types copy whatever value they
	 * have.
	 */
	private OperationResponse checkServiceType(VpnDO vpn, VpnDO newVpn) {
		if (vpn.getServiceType() == null
				&& (Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER)
						&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_OPENVPN))) {
			return OperationResponse.PARAM_ERROR;
		}
		newVpn.setServiceType(vpn.getServiceType());
		return OperationResponse.SUCCESS;
	}
	
	/**
	 * A service port is required for OpenVPN in both server and client mode.
	 */
	private OperationResponse checkServicePort(VpnDO vpn, VpnDO newVpn) {
		if (vpn.getServicePort() == null
				&& (Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_SERVER) || Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_CLIENT))
				&& (Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_OPENVPN))) {
			return OperationResponse.PARAM_ERROR;
		}
		newVpn.setServicePort(vpn.getServicePort());
		return OperationResponse.SUCCESS;
	}

	/**
	 * Working mode is optional. When set, it must be ROUTING or NAT.
	 */
	private OperationResponse checkWorkingMode(VpnDO vpn, VpnDO newVpn) {
		Integer workingMode = vpn.getWorkingMode();
		if (workingMode != null && !Objects.equals(workingMode, CommonConstants.WORKING_MODE_ROUTING)
				&& !Objects.equals(workingMode, CommonConstants.WORKING_MODE_NAT)) {
			return OperationResponse.PARAM_ERROR;
		}
		newVpn.setWorkingMode(workingMode);
		return OperationResponse.SUCCESS;
	}
	
	/**
	 * An L2TP client needs a username and a password that follow the same rules as server users:
	 * the matching pattern, no space or backslash, and at most 64 characters. Other types copy
	 * both values unchecked.
	 */
	private OperationResponse checkClientCredentials(VpnDO vpn, VpnDO newVpn) {
		String clientUserName = vpn.getClientUserName();
		String clientPassword = vpn.getClientPassword();
		if (Objects.equals(vpn.getClientVpnType1(), CommonConstants.CLIENT_VPN_MODE_CLIENT)
				&& Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_L2TP)
				&& (StringUtil.isEmpty(clientUserName) || StringUtil.isEmpty(clientPassword)
						|| !RegexPatterns.VPN_USERNAME.matcher(clientUserName).matches()
						|| (clientUserName.indexOf(' ') >= 0 || clientUserName.indexOf('\\') >= 0 || clientUserName.length() > 64)
						|| !RegexPatterns.VPN_PASSWORD.matcher(clientPassword).matches()
						|| (clientPassword.indexOf(' ') >= 0 || clientPassword.indexOf('\\') >= 0 || clientPassword.length() > 64))) {
			return OperationResponse.PARAM_ERROR;
		}
		newVpn.setClientUserName(clientUserName);
		newVpn.setClientPassword(clientPassword);
		return OperationResponse.SUCCESS;
	}
	
	/**
	 * A client-mode OpenVPN VPN must name a certificate. Any certificate id that is given must
	 * exist, and it stops being temporary, so the expired-certificate cleanup keeps it. When the id
	 * is null, newVpn's certificate field is left as it was.
	 */
	private OperationResponse checkCertificate(VpnDO vpn, VpnDO newVpn) {
		Integer clientVpnType1 = vpn.getClientVpnType1();
		Integer clientVpnType2 = vpn.getClientVpnType2();
		if (Objects.equals(clientVpnType1, CommonConstants.CLIENT_VPN_MODE_CLIENT)
				&& Objects.equals(clientVpnType2, CommonConstants.CLIENT_VPN_TYPE_OPENVPN)
				&& StringUtil.isEmpty(vpn.getVpnCertificateId())) {
			return OperationResponse.PARAM_ERROR;
		}
		// Any non-null id, including one on a type that does not require it, is looked up and must
		// exist.
		if (vpn.getVpnCertificateId() != null) {
			VpnCertificateDO certificate = vpnCertificateRepository.findById(vpn.getVpnCertificateId()).orElse(null);
			if (certificate == null) {
				return OperationResponse.PARAM_ERROR;
			}
			// The certificate is saved during validation, before createVpn pushes to the gateway.
			// It stays non-temporary even if that push later fails.
			certificate.setTemp(false);
			vpnCertificateRepository.save(certificate);
			newVpn.setVpnCertificateId(vpn.getVpnCertificateId());
		}
		return OperationResponse.SUCCESS;
	}

	/**
	 * True when the request is an auto, manual or client IPsec VPN and the site already holds at
	 * least as many IPsec VPNs as its gateway allows. Other types always give false.
	 */
	public boolean isIpsecLimitReached(VpnDO vpn) {
		if (Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_AUTO_IPSEC)
				|| Objects.equals(vpn.getSiteVpnType(), CommonConstants.SITE_VPN_TYPE_MANUAL_IPSEC)
				|| Objects.equals(vpn.getClientVpnType2(), CommonConstants.CLIENT_VPN_TYPE_IPSEC)) {
			// The count covers all three IPsec kinds together: auto and manual site-to-site, plus
			// client IPsec.
			long count = vpnRepository.countIpsecVpn(vpn.getSite(),
					Arrays.asList(CommonConstants.SITE_VPN_TYPE_AUTO_IPSEC, CommonConstants.SITE_VPN_TYPE_MANUAL_IPSEC), CommonConstants.CLIENT_VPN_TYPE_IPSEC);
			GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(),
					vpn.getSite());
			// With no gateway the limit is treated as not reached. createVpn then fails later, in
			// checkWans, with GATEWAY_DOES_NOT_EXIST.
			if (gatewayDO == null) {
				return false;
			}
			// 网关未上报ipsec数量时默认上限为20
			long max = gatewayDO.getDevCap().getIpsecNum() == null ? 20 : gatewayDO.getDevCap().getIpsecNum();
			// When the gateway reports no ipsecNum, max is 20. A site with 20 IPsec VPNs then
			// gives 20 >= 20, so a 21st is refused.
			if (count >= max) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This setter and the three below supply the services that are not field-injected. The encoder
	 * and message service are used by every push method.
	 */
	public void setOsgVpnEncoder(OsgVpnEncoder osgVpnEncoder) {
		this.osgVpnEncoder = osgVpnEncoder;
	}

	public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
		this.osgSetMsgService = osgSetMsgService;
	}

	public void setOsgService(OsgService osgService) {
		this.osgService = osgService;
	}

	public void setVersionRepoService(VersionRepoService versionRepoService) {
		this.versionRepoService = versionRepoService;
	}
	
}
