/*
 * Converts a stored switch port entity, together with its switch and the switch's live status
 * snapshot, into a view object for the web page. fromPortDO builds the full view. It starts from a
 * bulk property copy, then picks band and storm settings from either the LAN profile or the port
 * itself. createSimpleVO builds a lighter view with only identity, profile, status and LAG id.
 * Both factories use the same private helpers: they find the port's LAG by scanning the switch's
 * lags when the operation is "aggregating", and they resolve mirrored ports and lags into id and
 * name pairs. The helpers read live status and names from positional lists, where the entry for
 * number n sits at index n - 1.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.BandCtrlVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.StormCtrlVO;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswLagStatusDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

/**
 * @Description: the swPortDo after covert to show at web
 **/
@Data
@ToString
@EqualsAndHashCode
public class OswPortVO {

    private String id;

    private Integer port;

    private String switchId;

    private String switchMac;

    private String site;

    private String name;

    private Boolean disable;

    private Integer type;

    private Integer maxSpeed;

    private String profileId;

    private String profileName;

    /**
     * When true, fromPortDO shows the port's own band and storm control instead of the LAN
     * profile's settings.
     */
    private Boolean profileOverrideEnable;

    /**
     * The value "aggregating" is what makes both factories look up the LAG that contains this
     * port.
     */
    private String operation;

    /**
     * Stays null, not empty, when the port mirrors no ports; the same holds for mirroredLags.
     */
    private List<MirroredPort> mirroredPorts;

    private List<MirroredLag> mirroredLags;

    /**
     * Neither factory sets these sets directly; fromPortDO fills them only through the bean
     * property copy, when the entity has properties with matching names and types.
     */
    private Set<Integer> aggregatingPorts;

    private Set<Integer> allAggregatingPorts;

    private Set<Integer> allMirroringPorts;

    private Set<Integer> allMirroredPorts;

    /**
     * Null when the port is not aggregating or no LAG lists its port number. fromPortDO stores a
     * simple LAG view here, while createSimpleVO stores one carrying only the lag id.
     */
    private OswLagVO lagSetting;


    private Integer linkSpeed;

    private Integer duplex;

    private Boolean igmpSnoopingEnable;

    private Integer dot1x;

    private Integer poe;

    private Integer bandWidthCtrlType;

    private BandCtrlVO bandCtrl;

    private StormCtrlVO stormCtrl;

    private Boolean lldpMedEnable;

    private Boolean topoNotifyEnable;

    private Boolean spanningTreeEnable;

    private Boolean loopbackDetectEnable;

    private Boolean portIsolationEnable;

    /**
     * Both factories fill this from a status object that getPortStatus never returns as null, so
     * ports without live data still get an entry.
     */
    private OswPortStatusVO portStatus;

    /**
     * Only createSimpleVO sets this, and only when lagSetting was found.
     */
    private OswLagStatusVO lagStatus;

    private Set<OswLinkCapVO> portCap;

    public static OswPortVO fromPortDO(OswPortDO portSettingDO, RealTimeSwitch realTimeSwitch, SwitchDO switchDO) {
        final OswPortVO portSettingVO = new OswPortVO();

        // The copy runs first so that every explicit setter below overrides whatever same-named
        // property it copied.
        BeanUtils.copyProperties(portSettingDO, portSettingVO);
        portSettingVO.setSwitchId(switchDO.getId());
        portSettingVO.setType(portSettingDO.getPortCap().getPortType());
        portSettingVO.setMaxSpeed(portSettingDO.getPortCap().getMaxSpeed());

        portSettingVO.setProfileId(portSettingDO.getLanProfile().getId());
        portSettingVO.setProfileName(portSettingDO.getLanProfile().getName());
        // A port counts as disabled purely because its profile is named "Disable"; any other name,
        // or a null name, gives false.
        portSettingVO.setDisable("Disable".equals(portSettingVO.getProfileName()));
        LanProfileDO lanProfileDO = portSettingDO.getLanProfile();
        // Profile settings are shown unless override is explicitly TRUE. A null override therefore
        // behaves like false and uses the profile.
        if (null != lanProfileDO && !Boolean.TRUE.equals(portSettingDO.getProfileOverrideEnable())) {
            portSettingVO.setBandCtrl(BandCtrlVO.fromDO(lanProfileDO.getBandCtrl()));
            portSettingVO.setStormCtrl(StormCtrlVO.fromDO(lanProfileDO.getStormCtrl()));
            portSettingVO.setDot1x(lanProfileDO.getDot1x());
            portSettingVO.setPortIsolationEnable(lanProfileDO.getPortIsolationEnable());
            portSettingVO.setBandWidthCtrlType(lanProfileDO.getBandWidthCtrlType());
            portSettingVO.setSpanningTreeEnable(lanProfileDO.getSpanningTreeEnable());
            portSettingVO.setLoopbackDetectEnable(lanProfileDO.getLoopbackDetectEnable());
            portSettingVO.setLldpMedEnable(lanProfileDO.getLldpMedEnable());
            // A profile poe of 2 is not copied, so poe keeps whatever the earlier property copy
            // gave it, if anything.
            if (!lanProfileDO.getPoe().equals(2)) {
                portSettingVO.setPoe(lanProfileDO.getPoe());
            }
            portSettingVO.setTopoNotifyEnable(lanProfileDO.getTopoNotifyEnable());
        } else {
            // With override on, only band and storm control come from the port entity; the other
            // profile-driven fields keep their copied values.
            portSettingVO.setBandCtrl(BandCtrlVO.fromDO(portSettingDO.getBandCtrl()));
            portSettingVO.setStormCtrl(StormCtrlVO.fromDO(portSettingDO.getStormCtrl()));
        }

        portSettingVO.setPortStatus(OswPortStatusVO.fromDTO(getPortStatus(portSettingDO.getPort(), realTimeSwitch)));

        portSettingVO.setLagSetting(createSimpleLagVO(portSettingDO, switchDO));
        setMirroredPortsAndLags(portSettingDO, switchDO, portSettingVO);

        if (portSettingDO.getPortCap() != null) {
            portSettingVO.setPortCap(OswLinkCapVO.fromPO(portSettingDO.getPortCap().getLinkCap()));
        }
        return portSettingVO;
    }

    /**
     * Builds the list-style view without the bulk copy, so any field not set here stays null.
     * Unlike fromPortDO, it also attaches live LAG status.
     */
    public static OswPortVO createSimpleVO(OswPortDO portSettingDO, RealTimeSwitch realTimeSwitch, SwitchDO switchDO) {
        OswPortVO openGatewayPortSettingVO = new OswPortVO();

        openGatewayPortSettingVO.setId(portSettingDO.getId());
        openGatewayPortSettingVO.setPort(portSettingDO.getPort());
        openGatewayPortSettingVO.setName(portSettingDO.getName());
        openGatewayPortSettingVO.setType(portSettingDO.getPortCap().getPortType());
        openGatewayPortSettingVO.setProfileId(portSettingDO.getLanProfile().getId());
        openGatewayPortSettingVO.setProfileName(portSettingDO.getLanProfile().getName());
        openGatewayPortSettingVO.setDisable("Disable".equals(openGatewayPortSettingVO.getProfileName()));
        openGatewayPortSettingVO.setOperation(portSettingDO.getOperation());
        openGatewayPortSettingVO.setPortStatus(OswPortStatusVO.fromDTO(getPortStatus(portSettingDO.getPort(), realTimeSwitch)));
        openGatewayPortSettingVO.setMaxSpeed(portSettingDO.getPortCap().getMaxSpeed());

        setMirroredPortsAndLags(portSettingDO, switchDO, openGatewayPortSettingVO);
        openGatewayPortSettingVO.setLagSetting(createLagIdVO(portSettingDO, switchDO));
        // LAG status is only looked up when the port belongs to a LAG. Otherwise lagStatus stays
        // null.
        if (openGatewayPortSettingVO.getLagSetting() != null) {
            openGatewayPortSettingVO.setLagStatus(OswLagStatusVO.fromDTO(getLagStatus(openGatewayPortSettingVO.getLagSetting().getLagId(), realTimeSwitch)));
        }
        if (portSettingDO.getPortCap() != null) {
            openGatewayPortSettingVO.setPortCap(OswLinkCapVO.fromPO(portSettingDO.getPortCap().getLinkCap()));
        }

        return openGatewayPortSettingVO;
    }

    /**
     * Returns a view of the first LAG whose port list contains this port number, scanning in the
     * switch's list order. It returns null when the operation is not "aggregating" or no LAG
     * matches.
     */
    private static OswLagVO createSimpleLagVO(OswPortDO portSettingDO, SwitchDO switchDO) {
        List<OswLagDO> lags = switchDO.getOswLags();
        OswLagVO lagVO = null;
        if ("aggregating".equals(portSettingDO.getOperation())) {
            for (OswLagDO lag : lags) {
                if (lag.getPorts().contains(portSettingDO.getPort())) {
                    lagVO = OswLagVO.createSimpleLagVO(lag);
                    break;
                }
            }
        }
        return lagVO;
    }

    /**
     * Uses the same membership scan as createSimpleLagVO but keeps only the lag id.
     */
    private static OswLagVO createLagIdVO(OswPortDO portDO, SwitchDO switchDO) {
        List<OswLagDO> lags = switchDO.getOswLags();
        OswLagVO lagVO = null;
        if ("aggregating".equals(portDO.getOperation())) {
            for (OswLagDO lag : lags) {
                if (lag.getPorts().contains(portDO.getPort())) {
                    lagVO = new OswLagVO();
                    lagVO.setLagId(lag.getLagId());
                    break;
                }
            }
        }
        return lagVO;
    }

    /**
     * Lag statuses are stored by position. For example, lagId 1 reads index 0 and lagId 3 reads
     * index 2.
     */
    private static OswLagStatusDTO getLagStatus(Integer lagId, RealTimeSwitch realTimeSwitch) {
        OswLagStatusDTO ret = null;
        if (realTimeSwitch != null && realTimeSwitch.getLagsStatus() != null) {
            ret = realTimeSwitch.getLagsStatus().get(lagId - 1);
            // A status whose port list is empty is treated as no status at all, so the caller gets
            // null.
            if (ret != null && CollectionUtils.isEmpty(ret.getPorts())) {
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Port statuses are stored by position, so port 5 reads index 4.
     */
    private static OswPortStatusDTO getPortStatus(int port, RealTimeSwitch realTimeSwitch) {
        OswPortStatusDTO status = null;
        if (realTimeSwitch != null && realTimeSwitch.getPortsStatus() != null) {
            status = realTimeSwitch.getPortsStatus().get(port - 1);
        }

        // With no live data, a placeholder carrying only the port number is returned. That keeps
        // callers from having to handle a missing status.
        if (status == null) {
            status = new OswPortStatusDTO();
            status.setPort(port);
        }
        return status;
    }

    /**
     * Turns the port's mirrored port numbers and lag ids into number and name pairs, using the
     * switch's own port and lag lists for the names.
     */
    private static void setMirroredPortsAndLags(OswPortDO portSettingDO, SwitchDO switchDO, OswPortVO openGatewayPortSettingVO) {
        Set<Integer> mirroredPorts = portSettingDO.getMirroredPorts();
        Set<Integer> mirroredLags = portSettingDO.getMirroredLags();
        List<MirroredPort> mirroredPortList = null;
        List<MirroredLag> mirroredLagList = null;
        List<OswLagDO> lags = switchDO.getOswLags();

        if (!CollectionUtils.isEmpty(mirroredPorts)) {
            mirroredPortList = new ArrayList<>();
            for (Integer mirroredPortId : mirroredPorts) {
                MirroredPort mirroredPort = new MirroredPort();
                mirroredPort.setPort(mirroredPortId);
                // The switch's port list is indexed by port number minus one. For example,
                // mirrored port 8 takes its name from index 7.
                mirroredPort.setPortName(switchDO.getOswPorts().get(mirroredPortId - 1).getName());
                mirroredPortList.add(mirroredPort);
            }
        }

        if (!CollectionUtils.isEmpty(mirroredLags)) {
            mirroredLagList = new ArrayList<>();
            for (Integer mirroredLagId : mirroredLags) {
                // The switch's lag list is indexed by lag id minus one. For example, lag 2 takes
                // its name from index 1.
                OswLagDO lagDO = lags.get(mirroredLagId - 1);
                MirroredLag mirroredLag = new MirroredLag();
                mirroredLag.setLagId(mirroredLagId);
                mirroredLag.setLagName(lagDO.getName());
                mirroredLagList.add(mirroredLag);
            }
        }

        // Both lists are always assigned, even when null, so they replace any value that was set
        // earlier.
        openGatewayPortSettingVO.setMirroredPorts(mirroredPortList);
        openGatewayPortSettingVO.setMirroredLags(mirroredLagList);
    }

    /**
     * Pairs a mirrored port number with that port's name, as read from the switch's port list.
     */
    @KeepClass
    @Getter
    @Setter
    @ToString
    static class MirroredPort {
        private Integer port;

        private String portName;
    }

    /**
     * Pairs a mirrored lag id with that lag's name, as read from the switch's lag list.
     */
    @KeepClass
    @Getter
    @Setter
    @ToString
    static class MirroredLag {
        private Integer lagId;

        private String lagName;
    }
}
