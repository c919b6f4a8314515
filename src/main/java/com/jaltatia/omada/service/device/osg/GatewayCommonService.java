/*
 * Answers per-site questions about the site's gateway. Each method first loads the gateway record
 * by gateway type and site key. getComponentValue then reads a live value from RealTimeDeviceCache
 * by the gateway's MAC, while the other two compare capability fields stored on the record's
 * devCap. A missing record or value yields null or false and is logged.
 */
package com.jaltatia.omada.service.device.osg;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.ExtendCapConstant;
import com.jaltatia.omada.common.constant.GatewayCapConstant;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.ComponentInfo;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgDevCapDO;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;

import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GatewayCommonService {
    private static final Logger LOGGER = LoggerFactory.getLogger(GatewayCommonService.class);

    @Autowired
    private GatewayRepository gatewayRepository;

    public Integer getComponentValue(String siteKey, String componentName) {
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteKey);
        if (gatewayDO == null) {
            LOGGER.warn("can not find gateway in this site, site :{}", siteKey);
            return null;
        }

        // Each map step turns a missing piece into an empty Optional: no cached device, no
        // component info, or no real-components map. The cached entry is cast to RealTimeGateway,
        // so a cached device of another type throws ClassCastException.
        Optional<Map<String, Integer>> realComponentMapOpt = Optional.ofNullable((RealTimeGateway) RealTimeDeviceCache.getDevice(gatewayDO.getMac()))
                .map(RealTimeDevice::getComponentInfo)
                .map(ComponentInfo::getRealComponents);
        if (!realComponentMapOpt.isPresent()) {
            LOGGER.warn("gateway does not inform the information of component :{}, site :{}", componentName, siteKey);
            return null;
        }
        // Also returns null when the map has no entry for componentName.
        return realComponentMapOpt.get().get(componentName);
    }

    /**
     * Whether the gateway's routing VPN client capability matches the expected value.
     *
     * @param siteKey site key
     * @return true or false
     */
    public boolean supportsRoutingVpnClient(String siteKey) {
        if (org.apache.commons.lang.StringUtils.isEmpty(siteKey)) {
            LOGGER.warn("invalid param, siteKey is null");
            return false;
        }
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteKey);
        if (gatewayDO == null) {
            LOGGER.info("can not find gateway in this site, site :{}", siteKey);
            return false;
        }

        // True only when the capability equals ExtendCapConstant.NO_VPN_CLIENT; a null devCap or
        // field becomes null, and ObjectUtils.equals compares it without throwing.
        Integer extendCapValNoVpnClient = ExtendCapConstant.NO_VPN_CLIENT;
        Integer extCapVal = Optional.ofNullable(gatewayDO.getDevCap()).map(OsgDevCapDO::getSupportRoutingVpnClient).orElse(null);
        return ObjectUtils.equals(extCapVal, extendCapValNoVpnClient);
    }

    public boolean isAclDisabled(String siteKey) {
        if (org.apache.commons.lang.StringUtils.isEmpty(siteKey)) {
            LOGGER.warn("invalid param, siteKey is null");
            return false;
        }
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteKey);
        if (gatewayDO == null) {
            LOGGER.warn("can not find gateway in this site, site :{}", siteKey);
            return false;
        }
        Integer supportAclDisable = Optional.ofNullable(gatewayDO.getDevCap())
                .map(OsgDevCapDO::getSupportAclDisable)
                .orElse(null);
        // Calling equals on the constant keeps a null capability from throwing and makes it read
        // as false; only SUPPORT_ACL_DISABLE gives true.
        return GatewayCapConstant.SUPPORT_ACL_DISABLE.equals(supportAclDisable);
    }
}
