/*
 * Builds the device list message for one site. It loads the site's stored devices and pairs each
 * with its realtime cache entry and its per-device client statistics. It then builds a view object
 * by type (AP, switch, or otherwise gateway), adds traffic totals for switches and gateways, and
 * sets upgrade and download flags. The list is wrapped in a DEVICE_LIST supplier message keyed by
 * the site. The services other than the repository are set through setters and must be present
 * before getMessageFor is called.
 */
package com.jaltatia.omada.service.device;

import com.jaltatia.omada.cloud.common.device.CloudDeviceUpgradeService;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.event.SupplierMessage;
import com.jaltatia.omada.common.stomp.schedule.MessageSupplier;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO;
import com.jaltatia.omada.device.monitor.wo.DeviceWO;
import com.jaltatia.omada.device.monitor.wo.DeviceWoFactory;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.service.statistic.StatisticService;
import com.jaltatia.omada.service.statistic.dto.OsgTotalTxAndRxDTO;
import com.jaltatia.omada.service.statistic.dto.OswTotalTxAndRxDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class SiteDeviceRefreshSupplier implements MessageSupplier<List<DeviceWO>> {
    @Autowired
    private DeviceRepository deviceRepository;

    private ClientMtrService clientMtrService;

    private CloudDeviceUpgradeService cloudDeviceUpgradeService;

    private StatisticService statisticService;

    @Override
    public SupplierMessage<List<DeviceWO>> getMessageFor(@Nonnull String siteId) {
        // devices not yet in the realtime cache are skipped
        List<DeviceDO> deviceDOs = deviceRepository.findBySite(siteId);
        List<DeviceWO> deviceWOs = new ArrayList<>();
        // Statistics are fetched once for the whole site and then looked up per device by MAC.
        Map<String, ClientStatisticsDTO> downAndUp = clientMtrService.getStatisticsByDevice(siteId);
        for (DeviceDO deviceDO : deviceDOs) {
            RealTimeDevice temp = RealTimeDeviceCache.getDevice(deviceDO.getMac());
            if (temp == null) {
                continue;
            }

            // A MAC with no statistics gets a fresh empty DTO, so the builders never receive null.
            ClientStatisticsDTO clientStatisticsDTO = downAndUp.getOrDefault(deviceDO.getMac(), new ClientStatisticsDTO());
            DeviceWO deviceWO;
            // The AP builder gets the full statistics, while the switch and gateway builders get
            // only getTotal().
            if (DeviceTypeEnum.AP.matchesType(deviceDO.getType())) {
                // The casts assume that the stored entity and the realtime entry match the device
                // type; a mismatch throws ClassCastException.
                deviceWO = DeviceWoFactory.buildApWOWithClients(deviceDO.getMac(), (ApDO) deviceDO, (RealTimeAp) temp, clientStatisticsDTO);
            } else if (DeviceTypeEnum.SWITCH.matchesType(deviceDO.getType())) {
                deviceWO = DeviceWoFactory.buildSwitchWOWithClients(deviceDO.getMac(), (SwitchDO) deviceDO, (RealTimeSwitch) temp, clientStatisticsDTO.getTotal());
                // Traffic is looked up by the realtime entry's site and MAC, not the stored
                // record's; Rx becomes download and Tx becomes upload.
                OswTotalTxAndRxDTO oswTotalTxAndRxDTO = statisticService.getSwitchTotalTxRx(temp.getSite(), temp.getMac());
                deviceWO.setDownload(oswTotalTxAndRxDTO.getRx());
                deviceWO.setUpload(oswTotalTxAndRxDTO.getTx());
            } else {
                deviceWO = DeviceWoFactory.buildGatewayWOWithClients(deviceDO.getMac(), (GatewayDO) deviceDO, (RealTimeGateway) temp, clientStatisticsDTO.getTotal());
                // 设置系统信息内流量数据
                OsgTotalTxAndRxDTO osgTotalTxAndRxDTO = statisticService.getGatewayTotalTxRx(temp.getSite(), temp.getMac());
                deviceWO.setDownload(osgTotalTxAndRxDTO.getRx());
                deviceWO.setUpload(osgTotalTxAndRxDTO.getTx());
            }
            // operation
            deviceWO.setOperation(OperationType.EDIT.getValue());
            // The realtime cache is read again here instead of reusing temp. Because &&
            // short-circuits, isUpgradable is not asked when the device is not ready.
            deviceWO.setNeedUpgrade(cloudDeviceUpgradeService.isDeviceReady(RealTimeDeviceCache.getDevice(deviceDO.getMac()))
                    && cloudDeviceUpgradeService.isUpgradable(deviceDO.getCompoundModel(), deviceDO.getFirmwareVersion()));
            deviceWO.setFwDownload(cloudDeviceUpgradeService.isDownloading(deviceDO.getMac()));
            deviceWOs.add(deviceWO);
        }

        // If no stored device has a realtime entry, a message is still built, with an empty list.
        return SupplierMessage.of(StompMessageTypeEnum.DEVICE_LIST, siteId, deviceWOs);
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setCloudDeviceUpgradeService(CloudDeviceUpgradeService cloudDeviceUpgradeService) {
        this.cloudDeviceUpgradeService = cloudDeviceUpgradeService;
    }

    public void setStatisticService(StatisticService statisticService) {
        this.statisticService = statisticService;
    }
}
