/*
 * Declares the device operations the service layer offers: listing and counting devices, adopting
 * one, several or pending devices, editing location, map, locate and provisioning state, and
 * importing or exporting devices. Site-scoped methods take the site id first and, where one device
 * is meant, its mac next.
 */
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
 * Device queries and operations, addressed by site id together with device mac.
 */
public interface DeviceService {
    List<DeviceVO> listDevicesBySite(String siteId);

    List<DeviceVO> listDevicesByOwner(String siteId);

    Set<String> findDeviceMacs(String siteId, String deviceName);

    List<DeviceVO> listPendingDevices();

    /**
     * Adopts a single device. Unlike adoptDevices, it also carries the operateWirelessSite flag.
     */
    OperationResponse adoptDevice(String siteId, String mac, String username, String password, boolean operateWirelessSite);

    /**
     * Takes a List, so unlike adoptDevices duplicate macs are not merged by the parameter type.
     * mode is a boxed Integer, so it can be null.
     */
    OperationResponse adoptPendingDevices(Integer mode, List<String> macList, String username, String password);

    OperationResponse updateDeviceLocation(String siteId, String mac, LocationVO location);

    void unbindMapDevices(String siteId, String mapId);

    boolean hasMapDevices(String siteId, String mapId);

    List<TopoClientDTO> listTopoClients(String siteId, String mac);

    /**
     * macList is a Set, so duplicate macs reach the operation only once.
     */
    OperationResponse adoptDevices(Set<String> macList, String username, String password, String siteId);

    long countDevices();

    String importCloudDevices(String site, List<CloudBaseDeviceBO> cloudBaseDevices);

    /**
     * The importCloudDevices overloads grow by an overrideSn flag and then a requestId, and each
     * returns a String.
     */
    String importCloudDevices(String site, List<CloudBaseDeviceBO> cloudBaseDevices, boolean overrideSn);

    String importCloudDevices(String site, List<CloudBaseDeviceBO> cloudBaseDevices, boolean overrideSn, String requestId);

    String resolveDeviceName(String siteId, String mac);

    /**
     * Converts a stored switch into the view object used by the list methods.
     */
    DeviceVO toDeviceVO(SwitchDO switchDO);

    boolean hasConnectedDevice(String siteId);

    OperationResponse setLocateEnabled(String siteId, String mac, boolean on);

    OperationResponse forceProvision(String siteId, String mac);

    OperationResponse exportDevices(String currentSiteKey, Integer exportType, List<String> exportFields, Integer ifExportCSV, ResponseAdapter<?> request);

    /**
     * Returns a Set, so usage entries that compare equal appear only once.
     */
    Set<DeviceUsageInfoBO> listDeviceUsage(String siteId, int n);
}
