/*
 * Declares the device lifecycle operations that the AP, gateway and switch monitor interfaces
 * extend: manual and automatic adoption, handling a failed adoption, going offline, refreshing and
 * caching state from a RealTimeDevice, clearing clients, validity checks, and site-level lookups
 * such as device types and link info. It also covers site time sync, device counts, setting-record
 * setup and dirty marking.
 */
package com.jaltatia.omada.device.monitor.device;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.topology.bo.BaseDeviceLinkInfoBO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;

import java.util.List;
import java.util.Map;

public interface DeviceMtrService {
    /**
     * autoAdopt and doAutoAdopt take the same record and real-time pair.
     */
    void autoAdopt(DeviceDO deviceDO, RealTimeDevice realTimeDevice);

    void doAutoAdopt(DeviceDO deviceDO, RealTimeDevice device);

    /**
     * doAdopt addresses the device by MAC and IP and returns nothing, while adopt names the site
     * and returns an OperationResponse.
     */
    void doAdopt(String mac, String ip, String userName, String password, boolean isAutoAdopt);

    OperationResponse adopt(String site, String mac, String username, String password, boolean isAutoAdopt);

    /**
     * status is a boxed Integer and can therefore be null.
     */
    void refreshAfterAdoptFail(String mac, RealTimeDevice realTimeDevice, Integer status);

    void updateDeviceOffline(String mac, RealTimeDevice realTimeDevice, boolean notifyWo);

    void refreshDeviceState(String mac, RealTimeDevice realTimeDevice);

    boolean clearDeviceClients(String mac);

    boolean isDeviceValid(String mac, RealTimeDevice realTimeDevice);

    void cacheDeviceState(String mac, RealTimeDevice realTimeDevice);

    /**
     * Keyed by String within one site, with each entry giving a DeviceTypeEnum.
     */
    Map<String, DeviceTypeEnum> getDeviceTypeMap(String siteId);

    List<RealTimeDevice> listRealTimeDevices();

    BaseDeviceLinkInfoBO getDeviceLinkInfo(String siteId, String deviceMac);

    void syncSiteTime(SiteDO siteDO);

    boolean isDeviceCached(String mac);

    long countDevices();

    /**
     * Both setting-record variants take the same MAC and site; only the name marks the account
     * case.
     */
    void initSettingRecord(String mac, String site);

    void initSettingRecordWithAccount(String mac, String site);

    void markDeviceDirty(DeviceDO device, boolean dirty);
}
