/*
 * Declares lookups of the device macs of a site, chosen by device type, and of a single device
 * record by its mac.
 */
package com.jaltatia.omada.manager.repository.device;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;

import java.util.Set;

public interface DeviceRepoService {

    public Set<String> listMacsBySite(String siteName, DeviceTypeEnum deviceType);

    public DeviceDO getDeviceByMac(String mac);

}
