/*
 * Answers device lookups: the mac set of a site for one device type is routed to the AP, switch or
 * gateway repository, while a single device is fetched by mac from the general device repository
 * with no type filter.
 */
package com.jaltatia.omada.manager.repository.device.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.manager.repository.device.DeviceRepoService;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class DeviceRepoServiceImpl implements DeviceRepoService {

    @Autowired
    private DeviceRepository deviceRepository;

    @Autowired
    private ApRepository apRepository;

    @Autowired
    private SwitchRepository switchRepository;

    @Autowired
    private GatewayRepository gatewayRepository;

    @Override
    public Set<String> listMacsBySite(String siteName, DeviceTypeEnum deviceType) {
        // Starts as an empty set so any other type, null included, gives an empty set; for the
        // three handled types the repository's set is returned directly.
        Set<String> macSet = new HashSet<>();
        if (DeviceTypeEnum.AP.equals(deviceType)) {
            macSet = apRepository.listMacsBySite(siteName);
        } else if (DeviceTypeEnum.SWITCH.equals(deviceType)) {
            macSet = switchRepository.listMacsBySite(siteName);
        } else if (DeviceTypeEnum.GATEWAY.equals(deviceType)) {
            macSet = gatewayRepository.listMacsBySite(siteName);
        }
        return macSet;
    }

    @Override
    public DeviceDO getDeviceByMac(String mac) {
        // No empty-mac guard is applied here; the argument goes straight to the repository.
        return deviceRepository.findByMac(mac);
    }
}
