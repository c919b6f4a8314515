package com.jaltatia.omada.service.device;

import com.jaltatia.omada.apigateway.api.service.device.dto.DeviceVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.monitor.cache.cloudbase.bo.CloudBaseDeviceBO;
import com.jaltatia.omada.device.monitor.cache.device.vo.LocationVO;
import com.jaltatia.omada.device.monitor.topology.dto.TopoClientDTO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.service.bo.DeviceUsageInfoBO;

import java.util.List;
import java.util.Set;

/**
 * Device queries and operations, addressed by site or owner id together with device mac.
 */
public interface DeviceService {
    List<DeviceVO> listDevicesBySite(String siteId);

    List<DeviceVO> listDevicesByOwner(String ownerId);

    Set<String> findDeviceMacs(String ownerId, String siteId);

    List<DeviceVO> listAllDevices();

    OperationResponse setDeviceProperty(String siteId, String deviceMac, String propertyName, String propertyValue, boolean pushLED);

    OperationResponse applyDeviceConfig(Integer configId, List<String> deviceMacs, String ownerId, String siteId);

    OperationResponse updateDeviceLocation(String siteId, String deviceMac, LocationVO locationVO);

    void unbindDevice(String ownerId, String deviceMac);

    boolean hasDevice(String siteId, String deviceMac);

    List<TopoClientDTO> listTopoClients(String site, String devMac);

    /**
     * deviceMacs is a Set, so duplicate macs reach the operation only once.
     */
    OperationResponse batchOperateDevices(Set<String> deviceMacs, String operation, String siteId, String deviceType);

    long countDevices();

    String exportCloudDevices(String siteId, List<CloudBaseDeviceBO> cloudDevices);

    String exportCloudDevicesFiltered(String siteId, List<CloudBaseDeviceBO> cloudDevices, boolean rawData);

    String exportCloudDevicesTo(String siteId, List<CloudBaseDeviceBO> cloudDevices, boolean rawData, String exportedFilePath);

    String resolveDeviceName(String siteId, String deviceMac);

    /**
     * Converts a stored switch into the view object used by the list methods.
     */
    DeviceVO toDeviceVO(SwitchDO switchDO);

    boolean isDeviceAdopted(String deviceMac);

    OperationResponse changeDeviceState(String ownerId, String deviceMac, boolean poweredOn);

    OperationResponse forceProvision(String site, String devMac);

    OperationResponse dispatchDeviceCommand(String ownerId, Integer configId, List<String> deviceMacArr, Integer userId, ResponseAdapter<?> param);

    Set<DeviceUsageInfoBO> listDeviceUsage(String userId, int max);
}
