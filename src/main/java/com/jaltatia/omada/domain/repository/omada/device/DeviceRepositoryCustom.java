/*
 * Declares device queries that are not derived from names. They return MAC lists or DeviceDO lists
 * filtered by site, map, model or LED state, and check whether a map is bound or a gateway exists
 * in a site.
 */
package com.jaltatia.omada.domain.repository.omada.device;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.LedConstants;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;

import java.util.List;
import java.util.Set;

public interface DeviceRepositoryCustom {
    List<String> listMacsBySiteAndMapId(String siteId, String mapId);

    boolean existDeviceBindWithMap(String siteId, String mapId);

    boolean existGatewayInSite(String siteId);

    /**
     * The parameters named ap and on take a device type and an LED constant, and their names do
     * not fix which values are passed.
     */
    Set<String> findMacsBySiteAndLedStatus(DeviceTypeEnum ap, String siteId, LedConstants on);

    Set<String> searchDeviceMacsByNameAndSite(String modelName, String siteId);

    Set<String> listMacs();

    Set<String> listMacsBySite(String siteId);

    List<DeviceDO> listBriefDevice();

    List<DeviceDO> listDeviceInfo();

    List<String> listMacsBySiteAndCompoundModel(String siteId, String name);
}
