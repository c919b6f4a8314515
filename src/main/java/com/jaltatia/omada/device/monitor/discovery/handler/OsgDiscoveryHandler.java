/*
 * Turns gateway discovery messages into RealTimeGateway entries in RealTimeDeviceCache by filling
 * the hooks of BaseDiscoveryHandler. isValidDiscovery accepts only an OsgDiscoveryBody that
 * carries both device info and controller setting, which the getters then read without checks.
 * buildGateway fills a new or cached gateway completely, including its status from the manage type
 * and its compatibility level. refreshGateway updates only runtime fields and resolves the status
 * again only for a PENDING gateway. Both paths write the gateway back with putDevice, and
 * notifyDeviceList forgets the gateway and publishes a DEVICE_LIST update.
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
import com.jaltatia.omada.device.message.body.osg.OsgDiscoveryBody;
import com.jaltatia.omada.device.message.discovery.osg.OsgDeviceMisc;
import com.jaltatia.omada.device.message.discovery.osg.OsgDiscoveryDeviceInfo;
import com.jaltatia.omada.device.monitor.adopt.event.handler.ManageStatus;
import com.jaltatia.omada.device.monitor.cache.cloudbase.CloudBaseDeviceCache;
import com.jaltatia.omada.device.monitor.cache.cloudbase.bo.CloudBaseDeviceBO;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.device.OsgMtrService;
import com.jaltatia.omada.device.monitor.device.compatible.CompatibilityChecker;
import com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel;
import com.jaltatia.omada.device.monitor.util.DeviceConverter;
import com.jaltatia.omada.device.monitor.wo.DeviceWO;
import com.jaltatia.omada.device.monitor.wo.DeviceWoFactory;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The OsgMtrService type argument gives deviceMtrService its type, which notifyDeviceList uses to
 * call forgetGateway.
 */
@KeepClassNameAndSetter
public class OsgDiscoveryHandler extends BaseDiscoveryHandler<OsgMtrService> {
    private static final Logger logger = LoggerFactory.getLogger(OsgDiscoveryHandler.class);
    private static final Logger gatewayLogger = LoggerFactory.getLogger(OsgDiscoveryHandler.class);

    /**
     * Unlike EAP, a body without controller setting is rejected. getReportedControllerId reads it without
     * a null check.
     */
    @Override
    protected boolean isValidDiscovery(String mac, BaseDiscoveryBody discoveryBody) {
        // A null body fails instanceof as well and is rejected here.
        if (!(discoveryBody instanceof OsgDiscoveryBody)) {
            gatewayLogger.warn("Invalid discovery {} for {}, not switch", discoveryBody, mac);
            return false;
        }
        OsgDiscoveryBody body = (OsgDiscoveryBody) discoveryBody;
        if (null == body.getDeviceInfo() || null == body.getControllerSetting()) {
            gatewayLogger.warn("Invalid gateway discovery {} for {}", body, mac);
            return false;
        }
        return true;
    }

    @Override
    protected Boolean getReportedFactory(BaseDiscoveryBody discoveryBody) {
        // The Boolean is returned as reported, so a missing factory flag comes through as null.
        return ((OsgDiscoveryBody)discoveryBody).getDeviceInfo().getFactory();
    }

    @Override
    protected String getReportedUpTime(BaseDiscoveryBody discoveryBody) {
        return ((OsgDiscoveryBody)discoveryBody).getDeviceInfo().getUpTime();
    }

    @Override
    protected String getReportedControllerId(BaseDiscoveryBody discoveryBody) {
        // This chained call needs a non-null controller setting, which isValidDiscovery requires.
        return ((OsgDiscoveryBody) discoveryBody).getControllerSetting().getControllerId();
    }

    @Override
    protected RealTimeDevice buildDevice(String mac, BaseDiscoveryBody discoveryBody, ManageStatus manageType, String ecsp, RealTimeDevice realTimeDevice) {
        // The cast accepts null, which creates a new gateway, but throws ClassCastException for
        // any cached device that is not a RealTimeGateway.
        return buildGateway(mac, (OsgDiscoveryBody) discoveryBody, manageType, ecsp, (RealTimeGateway) realTimeDevice);
    }

    @Override
    protected void notifyDeviceList(String mac, String ecsp) {
        // notifyDeviceList forgets the gateway with system operator info and then publishes its
        // DEVICE_LIST update under the GATEWAY type.
        deviceMtrService.forgetGateway(mac, true, UserInfoDTO.systemOperateInfo());
        DeviceWoStompPublisher.updateDeviceOperation(mac, DeviceTypeEnum.GATEWAY, ecsp, StompMessageTypeEnum.DEVICE_LIST);
    }

    @Override
    protected void updateDiscoveredDevice(BaseDiscoveryBody discoveryBody, String mac, RealTimeDevice device) {
        refreshGateway(mac, (OsgDiscoveryBody) discoveryBody, (RealTimeGateway) device);
    }

    @Override
    protected DeviceWO createDeviceWO(String mac, RealTimeDevice realTimeDevice) {
        return DeviceWoFactory.buildGatewayWO(mac, null, (RealTimeGateway) realTimeDevice);
    }

    /**
     * Creates a gateway named by its mac when none is cached. Serial number and a non-empty name
     * come from the cloud-base cache when OmadacType.isCloudBase() holds.
     */
    protected RealTimeGateway buildGateway(String mac, OsgDiscoveryBody body, ManageStatus manageType, String ecsp, RealTimeGateway gateway) {
        if (gateway == null) {
            gateway = new RealTimeGateway(mac);
            //set init name as mac
            gateway.setName(mac);
        }
        if (OmadacType.isCloudBase()) {
            CloudBaseDeviceBO cloudBaseDevice = CloudBaseDeviceCache.getDeviceByMac(mac);
            if (cloudBaseDevice != null) {
                gateway.setSn(cloudBaseDevice.getSn());
                if (!StringUtil.isEmpty(cloudBaseDevice.getName())) {
                    gateway.setName(cloudBaseDevice.getName());
                }
            }
        }
        // Setters follow the same order as the AP build, but the gateway has no wireless or mesh
        // fields.
        OsgDiscoveryDeviceInfo deviceInfo = body.getDeviceInfo();
        OsgDeviceMisc deviceMisc = body.getDeviceMisc();
        gateway.setModel(deviceInfo.getModel());
        gateway.setModelVersion(ModelVersionResolver.resolveVersion(deviceInfo.getModel(), deviceInfo.getModelVersion()));
        gateway.setFirmwareVersion(deviceInfo.getFirmwareVersion());
        gateway.setSpecialModel(deviceInfo.getSpecialModel());
        gateway.setHwVersion(deviceInfo.getHardwareVersion());
        // Unlike the AP handler, no default misc is substituted, so a missing misc goes to
        // toOsgDeviceMiscDO as it is.
        gateway.setDeviceMisc(DeviceConverter.toOsgDeviceMiscDO(deviceMisc));
        // The customize region is passed as null, so both display models depend only on model,
        // resolved version and, for the compound model, the special model.
        gateway.setCompoundModel(DeviceModelFormatter.displayModel(gateway.getModel(), gateway.getModelVersion(), null, gateway.getSpecialModel()));
        gateway.setShowModel(DeviceModelFormatter.displayModel(gateway.getModel(), gateway.getModelVersion(), null));
        gateway.setVersion(DeviceParseUtil.firstWord(gateway.getFirmwareVersion()));
        // For a cached gateway too, the status is overwritten with the manage type of this
        // discovery.
        gateway.setStatus(toDeviceStatus(manageType));
        applyCompatibility(mac, deviceInfo, ecsp, gateway);
        gateway.setIp(deviceInfo.getIp());
        gateway.setUptime(deviceInfo.getUpTime());
        gateway.setLastSeen(System.currentTimeMillis());
        gateway.setFactory(deviceInfo.getFactory());

        // The gateway that is cached is the same object that is returned to the caller.
        RealTimeDeviceCache.putDevice(mac, gateway);
        return gateway;
    }

    /**
     * Only misc, ip, uptime, lastSeen, factory and sometimes status change here. Model, firmware,
     * name, serial number and compatibility keep their cached values.
     */
    private RealTimeGateway refreshGateway(String mac, OsgDiscoveryBody body, RealTimeGateway gateway) {
        OsgDiscoveryDeviceInfo deviceInfo = body.getDeviceInfo();
        gateway.setDeviceMisc(DeviceConverter.toOsgDeviceMiscDO(body.getDeviceMisc()));
        gateway.setIp(deviceInfo.getIp());
        gateway.setUptime(deviceInfo.getUpTime());
        gateway.setLastSeen(System.currentTimeMillis());
        gateway.setFactory(deviceInfo.getFactory());

        // Only a PENDING gateway has its manage type resolved again, as for a switch. Any other
        // status is kept.
        if (Objects.equals(DeviceStatusEnum.PENDING, gateway.getStatus())) {
            // The manage type is resolved from the reported factory flag, the reported controller
            // id and the stored record found by mac.
            gateway.setStatus(toDeviceStatus(resolveManageType(getReportedFactory(body),
                    getReportedControllerId(body), deviceRepository.findByMac(mac))));
        }

        // The gateway is put back even when its status did not change.
        RealTimeDeviceCache.putDevice(mac, gateway);
        return gateway;
    }

    private void applyCompatibility(String mac, OsgDiscoveryDeviceInfo deviceInfo, String ecsp, RealTimeGateway gateway) {
        // The check uses the raw modelVersion from the body, not the resolved version that
        // buildGateway stores.
        CompatibilityLevel compatibilityLevel = CompatibilityChecker.checkGatewayCompatibility(deviceInfo.getModel(),
                deviceInfo.getModelVersion(), ecsp);
        // A gateway that is not compatible is only logged. Its level is still stored, and the
        // gateway is built and cached as usual.
        if (compatibilityLevel != CompatibilityLevel.COMPATIBLE) {
            gatewayLogger.warn("{} with ecsp {} not compatible {}", mac, ecsp, compatibilityLevel);
        }
        gateway.setCompatibleType(compatibilityLevel);
    }
}
