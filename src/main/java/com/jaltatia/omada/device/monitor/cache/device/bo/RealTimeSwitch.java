/*
 * Tracks live switch state on top of the common device state, adding port and LAG status, PoE
 * budget, fan, loop and traffic data. Its status hooks use the wired values ADOPTING, ADOPT_FAILED
 * and CONNECTED, and findPortStatus looks up one port's status by ID.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswLagStatusDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDeviceMiscDO;

import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.util.CollectionUtils;

@KeepClass
@Getter
@Setter
@ToString(callSuper = true)
public class RealTimeSwitch extends RealTimeDevice {

    private OswDeviceMiscDO deviceMisc;

    private OswDevCapDO devCap;

    private List<OswPortStatusDTO> portsStatus;

    private List<OswLagStatusDTO> lagsStatus;

    private Double poeRemain;

    private Double poeRemainPercent;

    private Integer fanStatus;

    private Integer loopbackNum;

    private String loop;

    /**
     * Primitive counters default to 0, unlike the nullable Integer, Double and Boolean fields,
     * which stay null until reported.
     */
    private long download;

    private long upload;

    private Boolean supportVlanIf;

    public RealTimeSwitch(String mac) {
        super(mac, DeviceTypeEnum.SWITCH);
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
     * Scans the list in order and returns the first entry whose port equals portId, so later
     * duplicates are never reached; a null or empty list, or no match, gives null.
     */
    public OswPortStatusDTO findPortStatus(int portId) {
        if (CollectionUtils.isEmpty(portsStatus)) {
            return null;
        }
        for (OswPortStatusDTO portStatus : portsStatus) {
            if (Objects.equals(portStatus.getPort(), portId)) {
                return portStatus;
            }
        }
        return null;
    }

}
