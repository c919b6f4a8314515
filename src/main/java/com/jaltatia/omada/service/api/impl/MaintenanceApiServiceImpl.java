/*
 * Builds controller status and stores or reads the saved UI interface settings, returning each
 * result wrapped in an OperationResponse. getControllerStatus picks one of two status builders
 * from the controller type: the software one reads the local JVM and host, and the hardware one
 * copies the HwcService entry. UI settings move between UIInterfaceVO and UIInterfaceDO by copying
 * properties. Writes go through MaintenanceService, while reads go straight to the repository
 * under one fixed id. The three services are held in fields filled through setters, so the setters
 * must be called before any method that uses them.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.common.util.TimeZones;
import com.jaltatia.omada.apigateway.api.service.configure.global.MaintenanceApiService;
import com.jaltatia.omada.apigateway.api.service.configure.global.UIInterfaceVO;
import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.cloud.hwc.constant.HwcEntry;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.net.LocalAddressFinder;
import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.UIInterfaceRepository;
import com.jaltatia.omada.service.global.MaintenanceService;
import com.jaltatia.omada.service.global.OmadacSettingService;

import java.lang.management.ManagementFactory;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class MaintenanceApiServiceImpl implements MaintenanceApiService {

    private static final Logger logger = LoggerFactory.getLogger(MaintenanceApiServiceImpl.class);

    /**
     * Injected by field autowiring, unlike the other services, which arrive only through their
     * setters.
     */
    @Autowired
    private UIInterfaceRepository uiInterfaceRepository;

    private HwcService hwcService;

    private MaintenanceService maintenanceService;

    private OmadacSettingService omadacSettingService;

    /** 获取控制器状态信息 */
    public OperationResponse getControllerStatus() {
        // The software and hardware builders fill different fields: only the hardware one sets
        // model, firmware version, time zone and storage.
        if (OmadacType.isSoftware()) {
            return getSoftwareControllerStatus();
        } else {
            return getHwcControllerStatus();
        }
    }

    private OperationResponse getSoftwareControllerStatus() {
        ControllerStatusVO vo = new ControllerStatusVO();
        vo.setName(omadacSettingService.getControllerHostname());
        // systemTime is the wall-clock time in epoch milliseconds, while upTime counts
        // milliseconds since this JVM started, not since the host booted.
        long systemTime = System.currentTimeMillis();
        long upTime = ManagementFactory.getRuntimeMXBean().getUptime();
        List<String> macAddresses = LocalAddressFinder.getHostAddresses();
        // CollectionUtils.isEmpty treats both null and an empty list as empty, so either case
        // reports "Unknown" instead of failing.
        if (CollectionUtils.isEmpty(macAddresses)) {
            vo.setMacAddress("Unknown");
        } else {
            // Only the first entry of the list is reported.
            vo.setMacAddress(macAddresses.get(0));
        }
        vo.setSystemTime(systemTime);
        vo.setUpTime(upTime);
        vo.setControllerVersion("4.4.8");

        return new OperationResponse(ErrorCode.OK, vo);
    }

    /** 保存用户界面设置 */
    public OperationResponse saveUiInterface(UIInterfaceVO vo) {
        // A null body is rejected here before conversion, so MaintenanceService is never handed a
        // null entity.
        if (vo == null) {
            return OperationResponse.PARAM_ERROR;
        }
        // The service's response is returned unchanged, so its error codes reach the caller as
        // they are.
        return maintenanceService.updateUiInterface(toUiInterfaceDO(vo));
    }

    /** 获取用户界面设置 */
    public OperationResponse getUiInterface() {
        // The settings are stored as one record under the fixed id "uiInterface".
        UIInterfaceDO uiInterfaceDO = uiInterfaceRepository.findById("uiInterface").orElse(null);
        if (uiInterfaceDO == null) {
            // A missing record is reported as DB_ERROR rather than as an empty result.
            return OperationResponse.DB_ERROR;
        }
        return new OperationResponse(ErrorCode.OK, toUiInterfaceVO(uiInterfaceDO));
    }

    private OperationResponse getHwcControllerStatus() {
        ControllerStatusVO vo = new ControllerStatusVO();
        HwcEntry entry = hwcService.getEntry();
        vo.setName(entry.getDeviceName());
        vo.setMacAddress(entry.getMacAddress());
        vo.setSystemTime(entry.getSystemTimestamp());
        // HWC的运行时间单位为秒，转换为毫秒
        vo.setUpTime(1000L * entry.getUptimeSeconds());
        vo.setControllerVersion("4.4.8");
        vo.setModel(entry.getModel());
        vo.setFirmwareVersion(entry.getFirmwareVersion());
        // The entry's time zone is an index that TimeZones turns into a zone id; when the entry
        // has none, the controller's general setting supplies the zone.
        if (entry.getTimezone() != null) {
            vo.setTimeZone(TimeZones.getZoneIdByIndex(entry.getTimezone()));
        } else {
            vo.setTimeZone(omadacSettingService.getGeneralSetting().getTimeZone());
        }
        vo.setHwcStorage(entry.getHwcSpace());
        return new OperationResponse(ErrorCode.OK, vo);
    }

    private UIInterfaceVO toUiInterfaceVO(UIInterfaceDO uiInterfaceDO) {
        if (uiInterfaceDO == null) {
            return null;
        }
        UIInterfaceVO vo = new UIInterfaceVO();
        // Spring's copyProperties copies only properties with matching names and compatible types,
        // and referenced objects are shared rather than cloned.
        BeanUtils.copyProperties(uiInterfaceDO, vo);
        return vo;
    }

    private UIInterfaceDO toUiInterfaceDO(UIInterfaceVO vo) {
        if (vo == null) {
            return null;
        }
        UIInterfaceDO uiInterfaceDO = new UIInterfaceDO();
        BeanUtils.copyProperties(vo, uiInterfaceDO);
        return uiInterfaceDO;
    }

    public void setMaintenanceService(MaintenanceService maintenanceService) {
        this.maintenanceService = maintenanceService;
    }

    public void setOmadacSettingService(OmadacSettingService omadacSettingService) {
        this.omadacSettingService = omadacSettingService;
    }

    public void setHwcService(HwcService hwcService) {
        this.hwcService = hwcService;
    }
}
