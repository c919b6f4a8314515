/*
 * Builds the device objects that DeviceWoStompPublisher pushes to the front end over STOMP, with
 * one builder each for gateways, APs and switches. Each builder starts from a disconnected status
 * and copies the stored record's properties. It then copies the real-time record over them and
 * resets status, compatibility and license state from it, so real-time data wins where both
 * records share a property. The WithClients variants call the base builder and set client counts
 * last. createDeviceWO returns the matching subtype built from only the id, and the publisher
 * fills in just the changed fields.
 */
package com.jaltatia.omada.device.monitor.wo;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.monitor.cache.cloudbase.DeviceLicenseCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.inform.eap.WirelessParamBO;
import com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * 为了给前端stomp的关键设备信息。
 *
 */
public class DeviceWoFactory {
    private static final Logger log = LoggerFactory.getLogger(DeviceWoFactory.class);

    private DeviceWoFactory() {
    }

    //----------------------------------------- gateway数据构建 ----------------------------------

    public static GatewayWO buildGatewayWO(String deviceId, GatewayDO gatewayDO, RealTimeGateway gatewayInfo) {
        GatewayWO gatewayWO = new GatewayWO(deviceId);
        // Disconnected is only the starting status. Without real-time info, a status property
        // copied from the stored record is the only thing that can change it.
        gatewayWO.setStatusCategory(DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
        gatewayWO.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
        if (gatewayDO != null) {
            // The stored record is copied first so that the real-time copy below overwrites any
            // property both share. Spring's copy also writes null values, so a null real-time
            // property clears a stored value.
            BeanUtils.copyProperties(gatewayDO, gatewayWO);
        }
        if (gatewayInfo != null) {
            BeanUtils.copyProperties(gatewayInfo, gatewayWO);
            // Status is set explicitly from the real-time status object's code and category, after
            // the copies. getStatus() must not return null here.
            gatewayWO.setStatusCategory(gatewayInfo.getStatus().getCategory().getCode());
            gatewayWO.setStatus(gatewayInfo.getStatus().getValue());
            // Compatibility is taken from the real-time record's integer form, not from any copied
            // property.
            gatewayWO.setCompatible(gatewayInfo.getCompatibleTypeInt());
            // The license state is only filled in when real-time info is present.
            gatewayWO.setActive(DeviceLicenseCache.isLicenseActiveForDevice(deviceId));
        }
        return gatewayWO;
    }

    public static GatewayWO buildGatewayWOWithClients(String deviceId, GatewayDO gatewayDO, RealTimeGateway gatewayInfo, int clientNum) {
        // The client count comes from the caller, not from either record.
        GatewayWO gatewayWO = buildGatewayWO(deviceId, gatewayDO, gatewayInfo);
        // Set after building, so it overrides any copied client count.
        gatewayWO.setClientNum(clientNum);
        return gatewayWO;
    }

    //----------------------------------------- AP数据构建 ----------------------------------------

    public static ApWO buildApWO(String deviceId, ApDO apDO, RealTimeAp apInfo) {
        ApWO apWO = new ApWO(deviceId);
        apWO.setStatusCategory(DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
        apWO.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
        if (apDO != null) {
            BeanUtils.copyProperties(apDO, apWO);
        }
        if (apInfo != null) {
            // The steps run in the same order as the gateway builder: stored record, then
            // real-time record, then status fixed explicitly from the real-time status.
            BeanUtils.copyProperties(apInfo, apWO);
            apWO.setStatusCategory(apInfo.getStatus().getCategory().getCode());
            apWO.setStatus(apInfo.getStatus().getValue());
            apWO.setCompatible(apInfo.getCompatibleTypeInt());
            // Each radio keeps only channel, max tx rate and tx power. A missing band leaves
            // whatever value the copy produced.
            WirelessParamBO wp2 = apInfo.getWp2g();
            if (wp2 != null) {
                // A new WirelessParamWO replaces the object the copy produced for this band
                // instead of reusing it.
                apWO.setWp2g(new WirelessParamWO(wp2.getActualChannel(), wp2.getMaxTxRate(), wp2.getTxPower()));
            }
            WirelessParamBO wp5 = apInfo.getWp5g();
            if (wp5 != null) {
                apWO.setWp5g(new WirelessParamWO(wp5.getActualChannel(), wp5.getMaxTxRate(), wp5.getTxPower()));
            }
            // License state is read from the cache at build time, not when the object is pushed.
            apWO.setActive(DeviceLicenseCache.isLicenseActiveForDevice(deviceId));
        }
        return apWO;
    }

    public static ApWO buildApWOWithClients(String deviceId, ApDO apDO, RealTimeAp apInfo, ClientStatisticsDTO cs) {
        // The build runs first so that every statistic below lands on top of what was copied.
        ApWO apWo = buildApWO(deviceId, apDO, apInfo);
        // cs must not be null. Each count overrides the copied values.
        apWo.setClientNum(cs.getTotal());
        apWo.setClientNum2g(cs.getNum2g());
        apWo.setClientNum5g(cs.getNum5g());
        // Users and guests are set separately from the total, and nothing here checks that they
        // add up to it.
        apWo.setUserNum(cs.getNumUser());
        apWo.setGuestNum(cs.getNumGuest());

        return apWo;
    }

    //---------------------------------------------- 交换机数据构建 --------------------------------

    public static SwitchWO buildSwitchWO(String deviceId, SwitchDO switchDO, RealTimeSwitch switchInfo) {
        // The switch builder follows the gateway builder step for step, with no radio parameters.
        SwitchWO switchWO = new SwitchWO(deviceId);
        switchWO.setStatusCategory(DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
        switchWO.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
        if (switchDO != null) {
            BeanUtils.copyProperties(switchDO, switchWO);
        }
        if (switchInfo != null) {
            BeanUtils.copyProperties(switchInfo, switchWO);
            switchWO.setStatusCategory(switchInfo.getStatus().getCategory().getCode());
            switchWO.setStatus(switchInfo.getStatus().getValue());
            switchWO.setCompatible(switchInfo.getCompatibleTypeInt());
            switchWO.setActive(DeviceLicenseCache.isLicenseActiveForDevice(deviceId));
        }
        return switchWO;
    }

    public static SwitchWO buildSwitchWOWithClients(String deviceId, SwitchDO switchDO, RealTimeSwitch switchInfo, int clientNum) {
        SwitchWO switchWO = buildSwitchWO(deviceId, switchDO, switchInfo);
        // This variant takes a single total, unlike the per-band counts of the AP variant.
        switchWO.setClientNum(clientNum);
        return switchWO;
    }

    //---------------------------------------------- DeviceWo创建 -----------------------------------

    public static DeviceWO createDeviceWO(DeviceTypeEnum dte, String deviceId) {
        // Only AP, SWITCH and GATEWAY are supported. Other types log a warning and return null,
        // which callers treat as nothing to publish. A null dte throws NullPointerException in the
        // switch.
        switch (dte) {
            case AP:
                // Each branch builds the subtype from just the id. Publisher callers then set only
                // the changed fields, and a merge keeps earlier queued values wherever these
                // fields stay null.
                return new ApWO(deviceId);
            case SWITCH:
                return new SwitchWO(deviceId);
            case GATEWAY:
                return new GatewayWO(deviceId);
            default:
                // A null return makes each publisher update method return without queueing, and
                // updateOfflineDevices stops its whole loop.
                log.warn("createDeviceWO error");
                return null;
        }
    }
}
