/*
 * Carries a list of device records together with a map of site names. Both are set once in the
 * constructor and exposed only through getters, and the constructor stores the given references as
 * they are.
 */
package com.jaltatia.omada.service.device.backup.dto;

import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;

import java.util.List;
import java.util.Map;

public class DeviceCacheDTO {

    private List<DeviceDO> deviceInfos;
    private Map<String, String> siteNames;

    public List<DeviceDO> getDeviceInfos() {
        return deviceInfos;
    }

    public Map<String, String> getSiteNames() {
        return siteNames;
    }

    public DeviceCacheDTO(List<DeviceDO> deviceInfos, Map<String, String> siteNames) {
        this.deviceInfos = deviceInfos;;
        this.siteNames = siteNames;
    }
}
