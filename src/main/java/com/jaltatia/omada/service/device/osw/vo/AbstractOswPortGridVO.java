/*
 * Base class for one row of a switch port grid. buildFromOswPortDoAndRealTimeSwitch copies the
 * shared columns from the stored port record and the live port status, and resolves the switch
 * name from the live cache or, failing that, the repository. It then calls buildUniqueData so each
 * subclass adds its own columns. Subclasses can rely on the shared fields already being set at
 * that point.
 */
package com.jaltatia.omada.service.device.osw.vo;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.service.api.impl.OswUplinkVO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;

@Setter
@Slf4j
@ToString
public abstract class AbstractOswPortGridVO {

    /**
     * Only needed when the live cache has no device for the MAC. It must be set before building in
     * that case, or the name lookup fails.
     */
    @Autowired
    @Getter
    private SwitchRepository switchRepository;

    @Getter
    protected Integer port;
    @Getter
    protected String portName;
    @Getter
    protected String switchMac;
    @Getter
    protected String switchName;
    @Getter
    protected String site;
    @Getter
    protected Boolean disable;
    @Getter
    protected Integer type;
    @Getter
    protected String operation;
    @Getter
    protected Boolean poe;
    @Getter
    protected Integer linkStatus;
    @Getter
    protected Integer linkSpeed;

    /**
     * oswPortDO, its port capability and oswPortStatusDTO are used without null checks here; a
     * missing lan profile leaves the port not disabled.
     */
    public void buildFromOswPortDoAndRealTimeSwitch(OswPortDO oswPortDO, OswPortStatusDTO oswPortStatusDTO, OswUplinkVO oswUplinkVO) {
        this.setPort(oswPortDO.getPort());
        this.setPortName(oswPortDO.getName());
        this.setSwitchMac(oswPortDO.getSwitchMac());
        // The name comes from the live cache or the repository, not from the port record, so it
        // can differ from what the record holds.
        this.setSwitchName(this.getSwitchName(oswPortDO.getSwitchMac()));
        this.setSite(oswPortDO.getSite());
        // A port counts as disabled only when its profile name is exactly "Disable", compared
        // case-sensitively. Any other name, or no profile, gives false.
        this.setDisable(oswPortDO.getLanProfile() != null && "Disable".equals(oswPortDO.getLanProfile().getName()));
        this.setType(oswPortDO.getPortCap().getPortType());
        this.setOperation(oswPortDO.getOperation());
        this.setLinkStatus(oswPortStatusDTO.getLinkStatus());
        this.setLinkSpeed(oswPortStatusDTO.getLinkSpeed());
        this.setPoe(oswPortStatusDTO.getPoe());
        // Runs last so subclasses can read the shared fields. For example, OswPortOverviewVO
        // compares this.port with the uplink port.
        buildUniqueData(oswPortDO, oswPortStatusDTO, oswUplinkVO);
    }

    protected abstract void buildUniqueData(OswPortDO oswPortDO,
                                            OswPortStatusDTO oswPortStatusDTO, OswUplinkVO oswUplinkVO);

    // Looks the name up in the live cache first, then in the stored switch records.
    private String getSwitchName(String deviceMac) {
        // The cast assumes that whatever the cache holds under this MAC is a RealTimeSwitch. An
        // entry of any other device type would throw ClassCastException.
        RealTimeSwitch realTimeSwitch = (RealTimeSwitch) RealTimeDeviceCache.getDevice(deviceMac);
        if (realTimeSwitch != null) {
            return realTimeSwitch.getName();
        }
        // The stored lookup is limited to switch-type records with this MAC.
        SwitchDO switchDO = this.getSwitchRepository().findByMacAndType(deviceMac, DeviceTypeEnum.SWITCH.getType());
        if (switchDO != null) {
            return switchDO.getName();
        }
        log.warn("Switch {} does not exist", deviceMac);
        // Returns an empty string rather than null, so switchName is never null after building.
        return "";
    }
}
