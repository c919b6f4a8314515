/*
 * Turns access point discovery messages into RealTimeAp entries in RealTimeDeviceCache by filling
 * the hooks that BaseDiscoveryHandler declares. isValidDiscovery accepts only an EapDiscoveryBody
 * that carries device info, and the getters read factory flag, uptime and controller id from that
 * body. buildDevice sends an already cached, wirelessly linked AP to the mesh path initAp and
 * every other AP to buildAp, while updateDiscoveredDevice hands a cached AP to refreshAp. Each of
 * these paths stamps lastSeen with the current time and writes the AP back with
 * RealTimeDeviceCache.putDevice. refreshAp also publishes a PENDING_DEVICE message when an AP
 * turns from wireless to wired.
 */
package com.jaltatia.omada.device.monitor.discovery.handler;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.device.model.DeviceModelFormatter;
import com.jaltatia.omada.common.device.model.ModelVersionResolver;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.body.BaseDiscoveryBody;
import com.jaltatia.omada.device.message.body.eap.EapDiscoveryBody;
import com.jaltatia.omada.device.message.discovery.eap.EapDeviceMisc;
import com.jaltatia.omada.device.message.discovery.eap.EapDiscoveryControllerSetting;
import com.jaltatia.omada.device.message.discovery.eap.EapDiscoveryDeviceInfo;
import com.jaltatia.omada.device.message.util.DeviceMessageUtils;
import com.jaltatia.omada.device.monitor.adopt.event.handler.ManageStatus;
import com.jaltatia.omada.device.monitor.cache.cloudbase.CloudBaseDeviceCache;
import com.jaltatia.omada.device.monitor.cache.cloudbase.bo.CloudBaseDeviceBO;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.WirelessLinkInfo;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.device.compatible.CompatibilityChecker;
import com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel;
import com.jaltatia.omada.device.monitor.util.ApUtils;
import com.jaltatia.omada.device.monitor.util.DeviceConverter;
import com.jaltatia.omada.device.monitor.wo.DeviceWO;
import com.jaltatia.omada.device.monitor.wo.DeviceWoFactory;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ApMtrService type argument gives the inherited deviceMtrService its type, which
 * notifyDeviceList uses to call forgetDevice.
 */
@KeepClassNameAndSetter
public class EapDiscoveryHandler extends BaseDiscoveryHandler<ApMtrService> {
    private static final Logger logger = LoggerFactory.getLogger(EapDiscoveryHandler.class);

    @Override
    protected boolean isValidDiscovery(String mac, BaseDiscoveryBody discoveryBody) {
        // A null body also fails instanceof, so it is rejected here with a warning and does not
        // reach the cast.
        if (!(discoveryBody instanceof EapDiscoveryBody)) {
            logger.warn("Invalid discovery {} for {}, not eap", discoveryBody, mac);
            return false;
        }
        EapDiscoveryBody body = (EapDiscoveryBody) discoveryBody;

        // getReportedFactory, getReportedUpTime and the build and refresh paths dereference
        // getDeviceInfo() without a null check, so a body without device info would throw a
        // NullPointerException there.
        if (body.getDeviceInfo() == null) {
            logger.warn("Invalid discovery {} for {}", body, mac);
            return false;
        }

        return true;
    }

    @Override
    protected Boolean getReportedFactory(BaseDiscoveryBody discoveryBody) {
        return ((EapDiscoveryBody)discoveryBody).getDeviceInfo().getFactory();
    }

    @Override
    protected String getReportedUpTime(BaseDiscoveryBody discoveryBody) {
        return ((EapDiscoveryBody)discoveryBody).getDeviceInfo().getUpTime();
    }

    @Override
    protected String getReportedControllerId(BaseDiscoveryBody discoveryBody) {
        // For EAP the controller setting is optional, and a body without one yields a null
        // controller id rather than failing.
        EapDiscoveryControllerSetting setting = ((EapDiscoveryBody) discoveryBody).getControllerSetting();
        if (setting != null) {
            return setting.getControllerId();
        }
        return null;
    }

    @Override
    protected RealTimeDevice buildDevice(String mac, BaseDiscoveryBody discoveryBody, ManageStatus manageType,
                                         String ecsp, RealTimeDevice realTimeDevice) {

        // The cast accepts a null realTimeDevice, which buildAp treats as a new AP, but any cached
        // device that is not a RealTimeAp would throw ClassCastException.
        return buildAp(mac, (EapDiscoveryBody) discoveryBody, manageType, ecsp, (RealTimeAp) realTimeDevice);
    }

    /**
     * Forgets the stored AP, which reports itself unmanaged or managed by another controller, with
     * system operator info, then publishes a DEVICE_LIST update for it.
     */
    @Override
    protected void notifyDeviceList(String mac, String ecsp) {
        deviceMtrService.forgetDevice(mac, true, UserInfoDTO.systemOperateInfo());
        DeviceWoStompPublisher.updateDeviceOperation(mac, DeviceTypeEnum.AP, ecsp, StompMessageTypeEnum.DEVICE_LIST);
    }

    @Override
    protected void updateDiscoveredDevice(BaseDiscoveryBody discoveryBody, String mac, RealTimeDevice device) {
        // refreshAp's return value is dropped, because it updates the passed AP in place and puts
        // it back into the cache itself.
        refreshAp(mac, (EapDiscoveryBody) discoveryBody, (RealTimeAp) device);
    }

    @Override
    protected DeviceWO createDeviceWO(String mac, RealTimeDevice realTimeDevice) {
        // operation is left empty here, callers set it when needed
        return DeviceWoFactory.buildApWO(mac, null, (RealTimeAp) realTimeDevice);
    }

    /**
     * Several fields depend on earlier ones, so the order matters: device misc must be set before
     * customizeRegion is read from it, and wirelessLinked must take the reported value before the
     * mesh block checks it.
     */
    private RealTimeAp buildAp(String mac, EapDiscoveryBody body, ManageStatus manageType, String ecsp, RealTimeAp ap) {
        // a known wirelessly linked ap is handled as mesh ap
        if (ap != null && Boolean.TRUE.equals(ap.getWirelessLinked())) {
            // The wirelessLinked test reads the cached AP's flag from an earlier discovery, not
            // the flag in this body.
            return initAp(mac, body, ecsp, ap);
        }
        if (ap == null) {
            // A new AP gets no status here, because status is always set from manageType further
            // down.
            ap = new RealTimeAp(mac);
            //set init name as ap mac
            ap.setName(mac);
        }
        // The serial number is copied whenever a cloud-base entry exists, even when it is null.
        // The name is replaced only by a non-empty cloud name, so otherwise a new AP keeps its mac
        // and a cached AP keeps its earlier name.
        if (OmadacType.isCloudBase()) {
            CloudBaseDeviceBO cloudBaseDevice = CloudBaseDeviceCache.getDeviceByMac(mac);
            if (cloudBaseDevice != null) {
                ap.setSn(cloudBaseDevice.getSn());
                if (!StringUtil.isEmpty(cloudBaseDevice.getName())) {
                    ap.setName(cloudBaseDevice.getName());
                }
            }
        }
        EapDiscoveryDeviceInfo deviceInfo = body.getDeviceInfo();
        EapDeviceMisc deviceMisc = body.getDeviceMisc();
        ap.setModel(deviceInfo.getModel());
        // The resolved model version is stored, but applyCompatibility still checks the raw
        // modelVersion from the body.
        ap.setModelVersion(ModelVersionResolver.resolveVersion(deviceInfo.getModel(), deviceInfo.getModelVersion()));
        ap.setFirmwareVersion(deviceInfo.getFirmwareVersion());
        ap.setSpecialModel(deviceInfo.getSpecialModel());
        ap.setHwVersion(deviceInfo.getHardwareVersion());
        // Without a reported misc, the defaults for the model are used, so getDeviceMisc() below
        // has a value to read customizeRegion from.
        if (deviceMisc == null) {
            ap.setDeviceMisc(DeviceConverter.toApDeviceMiscDO(DeviceMessageUtils.getDefaultMisc(ap.getModel())));
        } else {
            ap.setDeviceMisc(DeviceConverter.toApDeviceMiscDO(deviceMisc));
        }
        Integer customizeRegion = ap.getDeviceMisc().getCustomizeRegion();
        // Both display models use the customize region from the misc. The compound model also
        // includes the special model, and the show model leaves it out.
        ap.setCompoundModel(DeviceModelFormatter.displayModel(ap.getModel(), ap.getModelVersion(), customizeRegion, ap.getSpecialModel()));
        ap.setShowModel(DeviceModelFormatter.displayModel(ap.getModel(), ap.getModelVersion(), customizeRegion));
        ap.setVersion(DeviceParseUtil.firstWord(ap.getFirmwareVersion()));
        // On this path the status always follows the manage type of this discovery and overwrites
        // any cached status.
        ap.setStatus(toDeviceStatus(manageType));
        ap.setWirelessLinked(deviceInfo.getWirelessLinked());
        applyCompatibility(mac, deviceInfo, ecsp, ap);
        ap.setIp(deviceInfo.getIp());
        ap.setUptime(deviceInfo.getUpTime());
        ap.setLastSeen(System.currentTimeMillis());
        ap.setCpuUtil(deviceInfo.getCpuUtil());
        ap.setMemUtil(deviceInfo.getMemUtil());
        ap.setFactory(deviceInfo.getFactory());
        // For a wireless-linked AP whose stored record has a non-empty mesh parent mac, a new
        // WirelessLinkInfo names that parent as tryParent and marks the discovery as received now.
        // Without such a record, any link info already on a cached AP is left as it is.
        if (Boolean.TRUE.equals(ap.getWirelessLinked())) {
            ApDO apDO = apRepoService.getApByMac(mac);
            if (apDO != null) {
                if (apDO.getMeshConf() != null) {
                    if (!StringUtil.isEmpty(apDO.getMeshConf().getParentApMac())) {
                        WirelessLinkInfo wirelessLinkInfo = new WirelessLinkInfo();
                        wirelessLinkInfo.setTryParent(apDO.getMeshConf().getParentApMac());
                        wirelessLinkInfo.setParentLink(4);
                        wirelessLinkInfo.setRecvDiscovery(true);
                        wirelessLinkInfo.setDiscoveryTime(System.currentTimeMillis());
                        ap.setWirelessLinkInfo(wirelessLinkInfo);
                    }
                }
            }
        }

        // The object that is cached is the same one that is returned.
        RealTimeDeviceCache.putDevice(mac, ap);
        return ap;
    }

    /**
     * Only fields that change at runtime are refreshed here. Model, model version, name, serial
     * number and compatibility stay as cached, so the display models are rebuilt from the cached
     * model together with the new misc and special model.
     */
    private RealTimeAp refreshAp(String mac, EapDiscoveryBody body, RealTimeAp ap) {
        EapDiscoveryDeviceInfo deviceInfo = body.getDeviceInfo();
        if (body.getDeviceMisc() == null) {
            ap.setDeviceMisc(DeviceConverter.toApDeviceMiscDO(DeviceMessageUtils.getDefaultMisc(ap.getModel())));
        } else {
            ap.setDeviceMisc(DeviceConverter.toApDeviceMiscDO(body.getDeviceMisc()));
        }
        ap.setFirmwareVersion(deviceInfo.getFirmwareVersion());
        ap.setSpecialModel(deviceInfo.getSpecialModel());
        ap.setHwVersion(deviceInfo.getHardwareVersion());
        Integer customizeRegion = ap.getDeviceMisc().getCustomizeRegion();
        ap.setCompoundModel(DeviceModelFormatter.displayModel(ap.getModel(), ap.getModelVersion(), customizeRegion, ap.getSpecialModel()));
        ap.setShowModel(DeviceModelFormatter.displayModel(ap.getModel(), ap.getModelVersion(), customizeRegion));
        ap.setVersion(DeviceParseUtil.firstWord(ap.getFirmwareVersion()));
        ap.setIp(deviceInfo.getIp());
        ap.setUptime(deviceInfo.getUpTime());
        ap.setLastSeen(System.currentTimeMillis());
        ap.setCpuUtil(deviceInfo.getCpuUtil());
        ap.setMemUtil(deviceInfo.getMemUtil());
        ap.setFactory(deviceInfo.getFactory());
        // Existing link info only gets its discovery flag and time refreshed, and none is created
        // here.
        if (ap.getWirelessLinkInfo() != null) {
            ap.getWirelessLinkInfo().setRecvDiscovery(true);
            ap.getWirelessLinkInfo().setDiscoveryTime(System.currentTimeMillis());
        }
        // Only an AP in DISCONNECTED has its manage type resolved again from
        // the body and repository. Any other status is kept. With link info present the result
        // goes through ApUtils.revertStatus.
        if (Objects.equals(DeviceStatusEnum.DISCONNECTED, ap.getStatus())) {
            //这里重新计算设备管理类型
            ManageStatus manageStatus = resolveManageType(getReportedFactory(body),
                    getReportedControllerId(body), deviceRepository.findByMac(mac));
            if (ap.getWirelessLinkInfo() != null) {
                ap.setStatus(ApUtils.revertStatus(toDeviceStatus(manageStatus)));
            } else {
                ap.setStatus(toDeviceStatus(manageStatus));
            }
        }
        // Boolean.TRUE/FALSE.equals treat a null flag on either side as no transition, so only a
        // cached true followed by a reported false advances the status.
        boolean advanceFlag = false;
        //mesh child ap wireless模式变wired
        if (Boolean.TRUE.equals(ap.getWirelessLinked()) && Boolean.FALSE.equals(deviceInfo.getWirelessLinked())) {
            logger.debug("RealTimeAp wiewlessToWire {} ", mac);
            ap.setStatus(ApUtils.advanceStatus(ap.getStatus()));
            advanceFlag = true;
        }
        // The cached flag must be overwritten only after the comparison above. If it were set
        // earlier, the comparison would see the new value and never detect the wireless-to-wired
        // change.
        ap.setWirelessLinked(deviceInfo.getWirelessLinked());
        RealTimeDeviceCache.putDevice(mac, ap);
        // The notification is sent after the cache write, so the WO reflects the refreshed AP. It
        // needs an explicit UPDATE operation because createDeviceWO leaves the operation null.
        if (advanceFlag) {
            final DeviceWO woNotify = this.createDeviceWO(mac, ap);
            woNotify.setOperation(OperationType.UPDATE.getValue());
            DeviceWoStompPublisher.addStompMessage(woNotify.getMac(), StompMessageBuilder.build(StompMessageTypeEnum.PENDING_DEVICE, Lists.newArrayList(woNotify)));
        }
        return ap;
    }

    /**
     * Mesh path. An AP first seen here starts in DISCONNECTED with its mac as name. An
     * existing AP keeps its status unless the check below resets it.
     */
    private RealTimeAp initAp(String mac, EapDiscoveryBody body, String ecsp, RealTimeAp ap) {
        if (ap == null) {
            ap = new RealTimeAp(mac);
            //set init name as ap mac
            ap.setName(mac);
            // set status init disconnected
            ap.setStatus(DeviceStatusEnum.DISCONNECTED);
        }
        // Unlike buildAp, this path does no cloud-base lookup, does not set the factory flag and
        // does not take its status from the manage type.
        EapDiscoveryDeviceInfo deviceInfo = body.getDeviceInfo();
        EapDeviceMisc deviceMisc = body.getDeviceMisc();
        ap.setModel(deviceInfo.getModel());
        ap.setModelVersion(ModelVersionResolver.resolveVersion(deviceInfo.getModel(), deviceInfo.getModelVersion()));
        ap.setFirmwareVersion(deviceInfo.getFirmwareVersion());
        ap.setSpecialModel(deviceInfo.getSpecialModel());
        ap.setHwVersion(deviceInfo.getHardwareVersion());
        if (deviceMisc == null) {
            ap.setDeviceMisc(DeviceConverter.toApDeviceMiscDO(DeviceMessageUtils.getDefaultMisc(ap.getModel())));
        } else {
            ap.setDeviceMisc(DeviceConverter.toApDeviceMiscDO(deviceMisc));
        }
        Integer customizeRegion = ap.getDeviceMisc().getCustomizeRegion();
        ap.setCompoundModel(DeviceModelFormatter.displayModel(ap.getModel(), ap.getModelVersion(), customizeRegion, ap.getSpecialModel()));
        ap.setShowModel(DeviceModelFormatter.displayModel(ap.getModel(), ap.getModelVersion(), customizeRegion));
        ap.setVersion(DeviceParseUtil.firstWord(ap.getFirmwareVersion()));
        ap.setWirelessLinked(deviceInfo.getWirelessLinked());
        applyCompatibility(mac, deviceInfo, ecsp, ap);
        ap.setIp(deviceInfo.getIp());
        ap.setUptime(deviceInfo.getUpTime());
        ap.setLastSeen(System.currentTimeMillis());
        ap.setCpuUtil(deviceInfo.getCpuUtil());
        ap.setMemUtil(deviceInfo.getMemUtil());
        // As in refreshAp, existing link info is only timestamped and none is created.
        if (ap.getWirelessLinkInfo() != null) {
            ap.getWirelessLinkInfo().setRecvDiscovery(true);
            ap.getWirelessLinkInfo().setDiscoveryTime(System.currentTimeMillis());
        }
        // An AP that is isolated, disconnected, or rebooting or upgrading is set back to
        // DISCONNECTED. Other statuses pass through.
        if (ap.isIsolated() || ap.isDisconnected() || ap.isRebootingOrUpgrading()) {
            ap.setStatus(DeviceStatusEnum.DISCONNECTED);
        }
        RealTimeDeviceCache.putDevice(mac, ap);
        return ap;
    }

    /**
     * The compatibility level is stored on the AP even when it is not COMPATIBLE. A mismatch only
     * logs a warning and never stops the build.
     */
    private void applyCompatibility(String mac, EapDiscoveryDeviceInfo deviceInfo, String ecsp, RealTimeAp ap) {
        CompatibilityLevel compatibilityLevel = CompatibilityChecker.checkApCompatibility(deviceInfo.getModel(),
                deviceInfo.getModelVersion(), ecsp);
        if (compatibilityLevel != CompatibilityLevel.COMPATIBLE) {
            logger.warn("{} with ecsp {} not compatible {}", mac, ecsp, compatibilityLevel);
        }
        ap.setCompatibleType(compatibilityLevel);
    }
}
