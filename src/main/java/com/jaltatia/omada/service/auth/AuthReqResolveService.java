/*
 * Base for portal auth handlers that work out which site and device a portal auth request came
 * through, using its AP MAC or gateway MAC. When both MACs are set, the AP MAC always wins.
 * resolveSite writes only the site into the request. resolveAuthDevice checks that the device and
 * its SSID or LAN network exist, then fills the device type, device and SSID/WLAN or network name
 * into the same request object. The repository services arrive through the setters, and both
 * resolve methods need them set first.
 */
package com.jaltatia.omada.service.auth;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.device.OsgRepoService;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;
import com.jaltatia.omada.service.vo.portal.BaseAuthReqVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AuthReqResolveService extends LockWrapperService {
    private static final Logger logger = LoggerFactory.getLogger(AuthReqResolveService.class);

    protected ApRepoService apRepoService;
    protected SsidRepoService ssidRepoService;
    protected OsgRepoService osgRepoService;
    protected LanNetworkRepoService lanNetworkRepoService;

    /**
     * Returns null and leaves everything untouched for a null request.
     */
    protected String resolveSite(BaseAuthReqVO authInfo) {
        if (authInfo == null) {
            return null;
        }
        String site = null;
        if (authInfo.getApMac() != null) {
            // The live cache gives a first site, but a stored AP record overrides it, so the cache
            // counts only when the repository has no such AP.
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(authInfo.getApMac());
            if (realTimeDevice != null) {
                site = realTimeDevice.getSite();
            }
            ApDO apDO = this.apRepoService.getApByMac(authInfo.getApMac());
            if (apDO != null) {
                site = apDO.getSite();
            }
        } else if (authInfo.getGatewayMac() != null) {
            // The same cache-then-repository order applies to gateways; this branch runs only when
            // the AP MAC is null.
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(authInfo.getGatewayMac());
            if (realTimeDevice != null) {
                site = realTimeDevice.getSite();
            }
            GatewayDO gatewayDO = this.osgRepoService.getGatewayByMac(authInfo.getGatewayMac());
            if (gatewayDO != null) {
                site = gatewayDO.getSite();
            }
        }
        // Written back even when null, which replaces any site already on the request.
        authInfo.setSite(site);
        return site;
    }

    /**
     * Any failure returns INVALID_AUTH_INFO, and SUCCESS is returned only after all lookups pass.
     * Fields are set as the checks go, so a failed request may already be partly filled.
     */
    protected OperationResponse resolveAuthDevice(BaseAuthReqVO authInfo) {
        if (authInfo == null) {
            logger.warn("Auth info is null.");
            return new OperationResponse(ErrorCode.INVALID_AUTH_INFO);
        }
        if (authInfo.getApMac() != null) {
            // The device type is set before the lookup, so it stays AP even when the AP is not
            // found.
            authInfo.setAuthDevType(DeviceTypeEnum.AP);
            ApDO apDO = this.apRepoService.getApByMac(authInfo.getApMac());
            if (apDO == null) {
                logger.warn("Failed to find ap: {}", authInfo.getApMac());
                return new OperationResponse(ErrorCode.INVALID_AUTH_INFO);
            }
            String ssidName = authInfo.getSsidName();
            // The SSID is found by name on the matched AP record, not by site.
            SsidDO ssidDO = this.ssidRepoService.getSsidByAp(ssidName, apDO);
            if (ssidDO == null) {
                logger.warn("Failed to find ssid: {}, ap: {}", ssidName, apDO.getMac());
                return new OperationResponse(ErrorCode.INVALID_AUTH_INFO);
            }
            authInfo.setAuthDev(apDO);
            authInfo.setSsidId(ssidDO.getId());
            // The WLAN id comes from the stored AP, not from the request.
            authInfo.setWlanId(apDO.getWlanId());
        } else if (authInfo.getGatewayMac() != null) {
            authInfo.setAuthDevType(DeviceTypeEnum.GATEWAY);
            GatewayDO gatewayDO = this.osgRepoService.getGatewayByMac(authInfo.getGatewayMac());
            if (gatewayDO == null) {
                logger.warn("Failed to find gateway: {}", authInfo.getGatewayMac());
                return new OperationResponse(ErrorCode.INVALID_AUTH_INFO);
            }
            Integer vid = authInfo.getVid();
            // A gateway request needs a vid; the LAN network is then looked up by that vid in the
            // gateway's stored site.
            if (vid == null) {
                logger.warn("Failed to find lanNetwork, vid is null");
                return new OperationResponse(ErrorCode.INVALID_AUTH_INFO);
            }
            LanNetworkDO lanNetworkDO = this.lanNetworkRepoService.getByVlan(gatewayDO.getSite(), vid);
            if (lanNetworkDO == null) {
                logger.warn("Failed to find lanNetwork, vid is {}", vid);
                return new OperationResponse(ErrorCode.INVALID_AUTH_INFO);
            }
            authInfo.setNetworkName(lanNetworkDO.getName());
            authInfo.setAuthDev(gatewayDO);
        } else {
            logger.warn("Cannot find auth device.");
            return new OperationResponse(ErrorCode.INVALID_AUTH_INFO);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * The resolve methods use these services without null checks, so each must be injected before
     * use.
     */
    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setSsidRepoService(SsidRepoService ssidRepoService) {
        this.ssidRepoService = ssidRepoService;
    }

    public void setOsgRepoService(OsgRepoService osgRepoService) {
        this.osgRepoService = osgRepoService;
    }

    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }
}
