package com.jaltatia.omada.datatrack.datacollect.service;

import com.jaltatia.omada.datatrack.datacollect.model.DeviceClientNumDTO;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceFirmwareDTO;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceStatusDTO;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceSystemStatusDTO;

/**
 * Data Collect Service
 */
public interface DataCollectService {

    /**
     * Collect each site status of devices which is under current omada, the sites sequence is same as SiteRepoService.listSites()
     *
     * @return DeviceStatusDTO object of one omada
     */
    DeviceStatusDTO collectDeviceStatus();

    /**
     * Collect each site firmware version status of devices which is under current omada, the sites sequence is same as SiteRepoService.listSites()
     *
     * @return DeviceFirmwareDTO object of one omada
     */
    DeviceFirmwareDTO collectDeviceFirmware();

    /**
     * Collect each site client num statistics of devices which is under current omada, the sites sequence is same as SiteRepoService.listSites()
     *
     * @return DeviceClientNumDTO object of one omada
     */
    DeviceClientNumDTO collectDeviceClientNum();

    /**
     * Collect each site system status(eg: cpu, memory, &etc) of devices which is under current omada, the sites sequence is same as SiteRepoService.listSites()
     *
     * @return DeviceSystemStatusDTO object of one omada
     */
    DeviceSystemStatusDTO collectDeviceSystemStatus();

}
