/*
 * Supplies the switch-specific steps of discovery handling: checking that a body is an
 * OswDiscoveryBody with device info and controller settings, and reading the factory flag, uptime
 * and controller id from it. buildSwitch creates a switch named after its MAC when none is cached
 * and overlays serial number and name from the cloud record. It then fills model and version
 * fields, sets status and compatibility level, and stores the switch in RealTimeDeviceCache.
 * updateSwitch refreshes only IP, uptime, misc data, factory flag and lastSeen, and reclassifies
 * status while PENDING. Losing ownership forgets the switch as a system operation.
 */
package com.jaltatia.omada.device.monitor.discovery.handler;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.device.model.DeviceModelFormatter;
import com.jaltatia.omada.common.device.model.ModelVersionResolver;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.body.BaseDiscoveryBody;
import com.jaltatia.omada.device.message.body.osw.OswDiscoveryBody;
import com.jaltatia.omada.device.message.discovery.osw.OswDeviceMisc;
import com.jaltatia.omada.device.message.discovery.osw.OswDiscoveryDeviceInfo;
import com.jaltatia.omada.device.monitor.adopt.event.handler.ManageStatus;
import com.jaltatia.omada.device.monitor.cache.cloudbase.CloudBaseDeviceCache;
import com.jaltatia.omada.device.monitor.cache.cloudbase.bo.CloudBaseDeviceBO;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.device.OswMtrService;
import com.jaltatia.omada.device.monitor.device.compatible.CompatibilityChecker;
import com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel;
import com.jaltatia.omada.device.monitor.util.DeviceConverter;
import com.jaltatia.omada.device.monitor.wo.DeviceWO;
import com.jaltatia.omada.device.monitor.wo.DeviceWoFactory;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OswDiscoveryHandler extends BaseDiscoveryHandler<OswMtrService> {

    private static final Logger logger = LoggerFactory.getLogger(OswDiscoveryHandler.class);

    /**
     * handleDiscovery calls this before any other hook, so the getters below read deviceInfo and
     * controllerSetting without null checks.
     */
    @Override
    protected boolean isValidDiscovery(String mac, BaseDiscoveryBody body) {
        if (! (body instanceof OswDiscoveryBody)) {
            logger.warn("Invalid discovery {} for {}, not switch", body, mac);
            return false;
        }
        OswDiscoveryBody switchDiscovery = (OswDiscoveryBody) body;
        if ((null == switchDiscovery.getDeviceInfo()) || (null == switchDiscovery.getControllerSetting())) {
            logger.warn("Invalid switch discovery {} for {}", switchDiscovery, mac);
            return false;
        }
        return true;
    }

    @Override
    protected Boolean getReportedFactory(BaseDiscoveryBody body) {
        OswDiscoveryBody switchDiscoveryBody = (OswDiscoveryBody) body;
        return switchDiscoveryBody.getDeviceInfo().getFactory();
    }

    @Override
    protected String getReportedUpTime(BaseDiscoveryBody body) {
        OswDiscoveryBody switchDiscoveryBody = (OswDiscoveryBody) body;
        return switchDiscoveryBody.getDeviceInfo().getUpTime();
    }

    @Override
    protected String getReportedControllerId(BaseDiscoveryBody body) {
        OswDiscoveryBody switchDiscoveryBody = (OswDiscoveryBody) body;
        return switchDiscoveryBody.getControllerSetting().getControllerId();
    }

    @Override
    protected RealTimeDevice buildDevice(String mac, BaseDiscoveryBody body, ManageStatus manageStatus,
                                       String ecspVersion, RealTimeDevice device) {
        return buildSwitch(mac, (OswDiscoveryBody)body, manageStatus, ecspVersion, (RealTimeSwitch)device);
    }

    @Override
    protected void notifyDeviceList(String mac, String site) {
        // The switch is forgotten with system operator info before a DEVICE_LIST update is
        // published for the given site.
        deviceMtrService.forgetSwitch(mac, true, UserInfoDTO.systemOperateInfo());
        DeviceWoStompPublisher.updateDeviceOperation(mac, DeviceTypeEnum.SWITCH, site, StompMessageTypeEnum.DEVICE_LIST);
    }

    @Override
    protected void updateDiscoveredDevice(BaseDiscoveryBody body, String mac, RealTimeDevice device) {
        updateSwitch(mac, (OswDiscoveryBody) body, (RealTimeSwitch)device);
    }

    @Override
    protected DeviceWO createDeviceWO(String mac, RealTimeDevice device) {
        return DeviceWoFactory.buildSwitchWO(mac, null, (RealTimeSwitch)device);
    }

    protected RealTimeSwitch buildSwitch(String mac, OswDiscoveryBody body, ManageStatus manageStatus, String ecspVersion,
                                         RealTimeSwitch rts) {
        // A new switch starts with its MAC as name, while an existing cached switch is updated in
        // place and keeps its name unless the cloud record gives a non-empty one.
        if (rts == null) {
            rts = new RealTimeSwitch(mac);
            rts.setName(mac);
        }
        // On cloud-based controllers the serial number is taken from any cloud record found, but
        // its name overrides only when non-empty.
        if (OmadacType.isCloudBase()) {
            CloudBaseDeviceBO deviceBO = CloudBaseDeviceCache.getDeviceByMac(mac);
            if (deviceBO != null) {
                rts.setSn(deviceBO.getSn());
                if (!StringUtil.isEmpty(deviceBO.getName())) {
                    rts.setName(deviceBO.getName());
                }
            }
        }
        OswDiscoveryDeviceInfo deviceInfo = body.getDeviceInfo();
        OswDeviceMisc oswDeviceMisc = body.getDeviceMisc();

        rts.setModel(deviceInfo.getModel());
        // The compound and show models are formatted from model and resolved version, so those
        // setters must run first. The compound model includes the special model and the show model
        // omits it; the version is the first word of the firmware string.
        rts.setModelVersion(ModelVersionResolver.resolveVersion(deviceInfo.getModel(), deviceInfo.getModelVersion()));
        rts.setFirmwareVersion(deviceInfo.getFirmwareVersion());
        rts.setSpecialModel(deviceInfo.getSpecialModel());
        rts.setHwVersion(deviceInfo.getHardwareVersion());
        rts.setDeviceMisc(DeviceConverter.toOswDeviceMiscDO(oswDeviceMisc));
        rts.setCompoundModel(DeviceModelFormatter.displayModel(rts.getModel(), rts.getModelVersion(), null, rts.getSpecialModel()));
        rts.setShowModel(DeviceModelFormatter.displayModel(rts.getModel(), rts.getModelVersion(), null));
        rts.setVersion(DeviceParseUtil.firstWord(rts.getFirmwareVersion()));

        // Status comes from the ownership result, either PENDING or MANAGED_BY_OTHERS;
        // compatibility is checked against the header's ecsp version.
        rts.setStatus(toDeviceStatus(manageStatus));
        checkCompatibility(mac, deviceInfo, ecspVersion, rts);

        rts.setIp(deviceInfo.getIp());
        rts.setUptime(deviceInfo.getUpTime());
        // lastSeen is stamped with the current time, which handleOldConnection later compares with
        // the adopting timeout.
        rts.setLastSeen(System.currentTimeMillis());
        rts.setFactory(deviceInfo.getFactory());

        // Written to the cache here, so every caller of buildDevice gets back a cached switch.
        RealTimeDeviceCache.putDevice(mac, rts);
        return rts;
    }

    private RealTimeSwitch updateSwitch(String mac, OswDiscoveryBody body, RealTimeSwitch rts) {
        OswDiscoveryDeviceInfo deviceInfo = body.getDeviceInfo();
        // Model, firmware and compatibility are left as they are; status changes only in the
        // PENDING case below.
        rts.setDeviceMisc(DeviceConverter.toOswDeviceMiscDO(body.getDeviceMisc()));

        rts.setIp(deviceInfo.getIp());
        rts.setUptime(deviceInfo.getUpTime());
        rts.setLastSeen(System.currentTimeMillis());
        rts.setFactory(deviceInfo.getFactory());
        // Only a PENDING switch is reclassified, using a fresh database lookup; a result of
        // MANAGE_BY_OTHERS turns it into MANAGED_BY_OTHERS, and any other status is kept.
        if (Objects.equals(DeviceStatusEnum.PENDING, rts.getStatus())) {
            rts.setStatus(toDeviceStatus(resolveManageType(getReportedFactory(body), getReportedControllerId(body), deviceRepository.findByMac(mac))));
        }
        RealTimeDeviceCache.putDevice(mac, rts);
        return rts;
    }

    private void checkCompatibility(String mac, OswDiscoveryDeviceInfo deviceInfo, String ecspVersion,
                                    RealTimeSwitch rts) {

        // Any level other than COMPATIBLE is logged as a warning, but the level is stored on the
        // switch either way.
        CompatibilityLevel level = CompatibilityChecker.checkSwitchCompatibility(deviceInfo.getModel(),
                deviceInfo.getModelVersion(), ecspVersion);
        if (level != CompatibilityLevel.COMPATIBLE) {
            logger.warn("{} with ecsp {} not compatible {}", mac, ecspVersion, level);
        }

        rts.setCompatibleType(level);
    }

}
