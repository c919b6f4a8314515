/*
 * Tracks live gateway state on top of the common device state, adding device info, capabilities,
 * port and LAN statistics and two connection maps keyed by integer. Its status hooks all use the
 * wired values ADOPTING, ADOPT_FAILED and CONNECTED, and listWanPorts filters the port statistics
 * by mode.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.PortMode;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.monitor.cache.device.bo.osg.OsgConnectInfo;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgLanStatDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortStatDTO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgDeviceMiscDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.util.CollectionUtils;

@KeepClass
@Getter
@Setter
@ToString(callSuper = true)
public class RealTimeGateway extends RealTimeDevice {

    private OsgDeviceMiscDO deviceMisc;

    private OsgDevCapDO devCap;

    private List<OsgPortStatDTO> portStatList;

    private List<OsgLanStatDTO> lanStatList;

    /**
     * Declared as ConcurrentHashMap rather than Map, so the generated setter accepts only that
     * concrete type.
     */
    private ConcurrentHashMap<Integer, OsgConnectInfo> connectInfoMap;

    private ConcurrentHashMap<Integer, OsgConnectInfo> connectIpv6Map;

    public RealTimeGateway(String mac) {
        super(mac, DeviceTypeEnum.GATEWAY);
    }

    @Override
    public void setAdoptingStatus() {
        this.setStatus(DeviceStatusEnum.ADOPTING);
    }

    @Override
    public void setAdoptFailedStatus() {
        this.setStatus(DeviceStatusEnum.ADOPT_FAILED);
    }

    @Override
    public void setConnectedAndIdleStatus() {
        this.setStatus(DeviceStatusEnum.CONNECTED);
    }

    /**
     * Returns the shared empty list for a null or empty port list, else a new list in source
     * order; for ports LAN, WAN, WAN it holds the two WAN entries. A port with a null mode is
     * skipped, and the capacity of 2 is only a sizing hint.
     */
    public List<OsgPortStatDTO> listWanPorts() {
        if (CollectionUtils.isEmpty(portStatList)) {
            return Collections.emptyList();
        }
        List<OsgPortStatDTO> wanPorts = new ArrayList<>(2);
        for (OsgPortStatDTO portStat : portStatList) {
            if (Objects.equals(portStat.getMode(), PortMode.WAN)) {
                wanPorts.add(portStat);
            }
        }
        return wanPorts;
    }

}
