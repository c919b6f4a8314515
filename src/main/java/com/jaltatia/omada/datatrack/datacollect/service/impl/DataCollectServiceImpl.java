/*
 * Builds four per-site snapshots for data tracking. Each one lists all sites from SiteRepoService
 * and produces one SiteDeviceDTO per site, in that order. Status counts come from DeviceQueries,
 * firmware counts come from DeviceRepository records, and client-number and CPU/memory statistics
 * come from DataTrackStatService. Each method sets the site name plus only its own fields.
 */
package com.jaltatia.omada.datatrack.datacollect.service.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceClientNumDTO;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceFirmwareDTO;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceStatusDTO;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceSystemStatusDTO;
import com.jaltatia.omada.datatrack.datacollect.model.embed.ModelDeviceDTO;
import com.jaltatia.omada.datatrack.datacollect.model.embed.SiteDeviceDTO;
import com.jaltatia.omada.datatrack.datacollect.service.DataCollectService;
import com.jaltatia.omada.datatrack.statistic.DataTrackStatService;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class DataCollectServiceImpl implements DataCollectService {

    private SiteRepoService siteRepoService;

    private DataTrackStatService dataTrackStatService;

    /**
     * Spring injects this field directly, while the other two dependencies depend on their setters
     * being called.
     */
    @Autowired
    private DeviceRepository deviceRepository;

    @Override
    public DeviceStatusDTO collectDeviceStatus() {

        // The order of this list fixes the order of the sites in the returned DTO.
        List<SiteDO> sites = siteRepoService.listAllSites();
        List<SiteDeviceDTO> dataList = new ArrayList<>(sites.size());

        sites.forEach(siteDO -> {
            SiteDeviceDTO dataObj = new SiteDeviceDTO();
            dataObj.setRegion(siteDO.getRegion());
            dataObj.setName(siteDO.getName());
            dataObj.setTimezone(siteDO.getTimeZone());
            dataObj.setApplicationScenario(siteDO.getScenario());

            // Devices come from DeviceQueries here, not from DeviceRepository as in
            // collectDeviceFirmware.
            List<RealTimeDevice> realTimeDevices = DeviceQueries.getDevicesBySite(siteDO.getKey());
            // The total counts devices in every status, including those that reach the default
            // branch below.
            dataObj.setTotalDevices(realTimeDevices.size());

            Map<String, ModelDeviceDTO> modelDeviceMap = new HashMap<>(realTimeDevices.size());
            realTimeDevices.forEach(realTimeDevice -> {
                // Groups by displayed model; for example, two connected devices and one isolated
                // device of the same model give connected=2, disconnected=0, isolated=1.
                ModelDeviceDTO modelDeviceDTO = modelDeviceMap.computeIfAbsent(realTimeDevice.getShowModel(), m -> new ModelDeviceDTO());
                switch (realTimeDevice.getStatus().getCategory()) {
                    case CONNECTED:
                        modelDeviceDTO.setConnected(modelDeviceDTO.getConnected() + 1);
                        break;
                    case DISCONNECTED:
                        modelDeviceDTO.setDisconnected(modelDeviceDTO.getDisconnected() + 1);
                        break;
                    case ISOLATED:
                        modelDeviceDTO.setIsolated(modelDeviceDTO.getIsolated() + 1);
                        break;
                    // Any other status category adds to totalDevices but to no per-model counter,
                    // so the per-model sums can fall short of the total.
                    default:
                        break;
                }

            });

            dataObj.setStatus(modelDeviceMap);

            dataList.add(dataObj);
        });

        DeviceStatusDTO dto = new DeviceStatusDTO();
        dto.setSites(dataList);
        return dto;
    }

    @Override
    public DeviceFirmwareDTO collectDeviceFirmware() {
        List<SiteDO> siteDOList = siteRepoService.listAllSites();
        List<SiteDeviceDTO> result = new ArrayList<>(siteDOList.size());

        siteDOList.forEach(siteDO -> {
            SiteDeviceDTO siteDeviceDTO = new SiteDeviceDTO();
            // Only the name identifies the site here, so region, timezone and scenario stay null.
            siteDeviceDTO.setName(siteDO.getName());

            List<DeviceDO> deviceDOS = deviceRepository.findBySite(siteDO.getKey());

            Map<String, Map<String, Integer>> firmwares = new HashMap<>(16);
            deviceDOS.forEach(
                    deviceDO -> {
                        // Groups by compound model, not by the displayed model used in
                        // collectDeviceStatus.
                        Map<String, Integer> versionMap = firmwares.computeIfAbsent(deviceDO.getCompoundModel(), l -> new HashMap<>(16));
                        // computeIfAbsent seeds a missing version with 0 and then put stores the
                        // count plus one; for example, three devices of one model on the same
                        // version end at 3.
                        versionMap.put(deviceDO.getFirmwareVersion(), versionMap.computeIfAbsent(deviceDO.getFirmwareVersion(), v -> 0) + 1);
                    }
            );

            siteDeviceDTO.setFirmware(firmwares);

            result.add(siteDeviceDTO);
        });

        DeviceFirmwareDTO deviceFirmwareDTO = new DeviceFirmwareDTO();
        deviceFirmwareDTO.setSites(result);

        return deviceFirmwareDTO;
    }

    @Override
    public DeviceClientNumDTO collectDeviceClientNum() {

        List<SiteDO> sites = siteRepoService.listAllSites();
        List<SiteDeviceDTO> dataList = new ArrayList<>(sites.size());

        sites.forEach(siteDO -> {
            SiteDeviceDTO dataObj = new SiteDeviceDTO();
            // Only the name is set, so the status and firmware fields stay null in this snapshot.
            dataObj.setName(siteDO.getName());
            // get client number statistics of one site
            dataObj.setDeviceClients(dataTrackStatService.listClientNumStats(siteDO.getKey()));

            dataList.add(dataObj);
        });

        DeviceClientNumDTO dto = new DeviceClientNumDTO();
        dto.setSites(dataList);
        return dto;
    }

    @Override
    public DeviceSystemStatusDTO collectDeviceSystemStatus() {
        List<SiteDO> sites = siteRepoService.listAllSites();
        List<SiteDeviceDTO> dataList = new ArrayList<>(sites.size());

        sites.forEach(siteDO -> {
            SiteDeviceDTO dataObj = new SiteDeviceDTO();
            dataObj.setName(siteDO.getName());

            // get system status statistics of one site
            dataObj.setDeviceStatus(dataTrackStatService.listCpuMemStats(siteDO.getKey()));

            dataList.add(dataObj);
        });

        DeviceSystemStatusDTO dto = new DeviceSystemStatusDTO();
        dto.setSites(dataList);
        return dto;
    }

    /**
     * Every collect method reads the site list through this dependency.
     */
    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    /**
     * Only the client-number and system-status collectors use this dependency.
     */
    public void setDataTrackStatService(DataTrackStatService dataTrackStatService) {
        this.dataTrackStatService = dataTrackStatService;
    }
}
