package com.jaltatia.omada.device.monitor.device;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.topology.bo.BaseDeviceLinkInfoBO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;

import java.util.List;
import java.util.Map;

/**
 * Base for the AP, gateway and switch services; a method added here must be implemented for every
 * device type.
 */
public interface DeviceMtrService {
    void updateDeviceRealTime(DeviceDO deviceDO, RealTimeDevice realTimeDevice);

    void saveDeviceRealTime(DeviceDO deviceDO, RealTimeDevice device);

    void sendDeviceCommand(String mac, String method, String params, String extra, boolean forced);

    OperationResponse invokeDeviceCommand(String mac, String snmp, String community, String port, boolean run);

    /**
     * status is boxed, so a null status can reach implementations.
     */
    void updateDeviceStatus(String mac, RealTimeDevice realTimeDevice, Integer status);

    /**
     * Several methods take both a MAC and a RealTimeDevice for the same device; callers should
     * keep the two consistent.
     */
    void updateDeviceOnline(String mac, RealTimeDevice realTimeDevice, boolean online);

    void refreshDeviceState(String mac, RealTimeDevice realTimeDevice);

    boolean hasDevice(String mac);

    boolean isDeviceValid(String mac, RealTimeDevice realTimeDevice);

    void cacheDeviceState(String mac, RealTimeDevice realTimeDevice);

    Map<String, DeviceTypeEnum> getDeviceTypeMap(String siteId);

    List<RealTimeDevice> listRealTimeDevices();

    BaseDeviceLinkInfoBO getDeviceLinkInfo(String deviceMac, String siteId);

    void clearSiteDevices(SiteDO siteDO);

    boolean isDeviceUpgrading(String mac);

    long countDevices();

    void setDeviceGroup(String mac, String group);

    void clearDeviceGroup(String mac, String group);

    void markDeviceDirty(DeviceDO device, boolean dirty);
}
