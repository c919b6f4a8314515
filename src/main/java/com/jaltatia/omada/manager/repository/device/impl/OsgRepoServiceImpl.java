/*
 * Looks up gateway records in the gateway repository, always filtering on the gateway type value
 * so records of other device types are not returned.
 */
package com.jaltatia.omada.manager.repository.device.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.manager.repository.device.OsgRepoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class OsgRepoServiceImpl implements OsgRepoService {

    private static final Logger log = LoggerFactory.getLogger(OsgRepoServiceImpl.class);

    @Autowired
    private GatewayRepository gatewayRepository;

    @Override
    public GatewayDO getGatewayByMac(String gatewayMac) {
        // An empty or null mac gives null without querying.
        if (StringUtil.isEmpty(gatewayMac)) {
            return null;
        }
        return gatewayRepository.findByMacAndType(gatewayMac, DeviceTypeEnum.GATEWAY.getValue());
    }

    @Override
    public GatewayDO getGatewayBySite(String site) {
        // Returns a single record for the site; no empty-site guard is applied before the query.
        return gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getValue(), site);
    }
}
