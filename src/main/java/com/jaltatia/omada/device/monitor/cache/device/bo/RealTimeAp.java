/*
 * Holds the cached live state of an access point as a RealTimeDevice built with the AP type. The
 * three status overrides pick a wireless or a wired variant of each status from the wirelessLinked
 * flag, so that flag must be set before a status is chosen. RealTimeDeviceCache.relieveUpgrading
 * calls setConnectedAndIdleStatus under the per-MAC lock and then publishes the status chosen
 * here. The 5 GHz check hands the stored deviceMisc and the model to ApCapabilityChecker.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.CandidateParentApBO;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.ClientConnectionStatBO;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.SsidTrafficBO;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.WiredUplinkInfo;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.WirelessLinkInfo;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.WirelessUplinkInfo;
import com.jaltatia.omada.device.monitor.cache.inform.eap.ApLanInfoBO;
import com.jaltatia.omada.device.monitor.cache.inform.eap.ApLanTrafficBO;
import com.jaltatia.omada.device.monitor.cache.inform.eap.WirelessParamBO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.manager.capability.ApCapabilityChecker;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates a getter and setter for every field, and toString also prints the parent's
 * fields.
 */
@Getter
@Setter
@ToString(callSuper = true)
@KeepClass
public class RealTimeAp extends RealTimeDevice {
    private ApDeviceMiscDO deviceMisc;
    private ApDevCapDO devCap;
    /**
     * Status setters below treat null the same as false.
     */
    private Boolean wirelessLinked;
    private Set<String> wirelessPendingSite;
    private WirelessParamBO wp2g;
    private WirelessParamBO wp5g;
    private ApLanTrafficBO lanTraffic;
    private ApLanInfoBO lanInfo;
    private List<String> bssids;
    private Map<String, CandidateParentApBO> candidateParentMap;
    private WirelessLinkInfo wirelessLinkInfo;
    private WirelessUplinkInfo uplinkInfo;
    private WiredUplinkInfo wiredUplinkInfo;
    private Double lanRate;
    private Integer txRate;
    private Integer rxRate;
    private SsidTrafficBO ssidTraffic;
    private ClientConnectionStatBO clientConnection;
    private Integer connectedHop;

    /**
     * The type of this class is always DeviceTypeEnum.a.
     */
    public RealTimeAp(String mac) {
        super(mac, DeviceTypeEnum.AP);
    }

    /**
     * Each status setter here chooses between two statuses by wirelessLinked. Boolean.TRUE.equals
     * keeps a null flag from throwing and selects the not-linked status.
     */
    @Override
    public void setAdoptingStatus() {
        // For example, with wirelessLinked TRUE the status becomes ADOPTING_WIRELESS, and with
        // FALSE or null it becomes ADOPTING.
        if (Boolean.TRUE.equals(wirelessLinked)) {
            setStatus(DeviceStatusEnum.ADOPTING_WIRELESS);
        } else {
            setStatus(DeviceStatusEnum.ADOPTING);
        }
    }

    @Override
    public void setAdoptFailedStatus() {
        // A wireless link gives ADOPT_FAILED_WIRELESS, and any other flag value gives
        // ADOPT_FAILED.
        if (Boolean.TRUE.equals(wirelessLinked)) {
            setStatus(DeviceStatusEnum.ADOPT_FAILED_WIRELESS);
        } else {
            setStatus(DeviceStatusEnum.ADOPT_FAILED);
        }
    }

    @Override
    public void setConnectedAndIdleStatus() {
        // When relieveUpgrading calls this, the device was UPGRADING, and the flag decides between
        // CONNECTED_WIRELESS and CONNECTED.
        if (Boolean.TRUE.equals(wirelessLinked)) {
            setStatus(DeviceStatusEnum.CONNECTED_WIRELESS);
        } else {
            setStatus(DeviceStatusEnum.CONNECTED);
        }
    }

    /**
     * deviceMisc is passed as stored. It stays null until it is set.
     */
    public boolean support5g() {
        // The model comes from the parent class through getModel, so the answer depends on both
        // that value and the deviceMisc last stored.
        return ApCapabilityChecker.supports5g(deviceMisc, getModel());
    }
}
