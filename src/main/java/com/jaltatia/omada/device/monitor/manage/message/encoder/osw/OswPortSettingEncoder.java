/*
 * Turns stored switch port, link aggregation group (LAG) and LAN profile settings into the
 * per-port configuration blocks sent to a switch. buildPortConfig and buildLagConfig each build
 * one OswPortConfig. They take values from the entity itself when its profile override flag is
 * true, and from its LAN profile when it is false. Each feature block (PoE, rate limit, storm
 * control, LLDP, STP, loopback, isolation, basic link, 802.1X, VLAN, voice VLAN) comes from a
 * small builder, and most of these return null when their input is null, so that block is left
 * out. buildPortMap groups the resulting configs by switch MAC. applyLanProfile first copies
 * profile PoE onto ports that follow the profile, then builds the map and saves the ports.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osw;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.DuplexMode;
import com.jaltatia.omada.common.constant.EnableFlag;
import com.jaltatia.omada.common.constant.LinkSpeedConst;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.PortType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswPort;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortBandCtrl;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortBasic;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortConfig;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortDot1x;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortIgmpSnoop;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortIsolation;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortLldp;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortLpd;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortMirror;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortPoe;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortStormCtrl;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortStp;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortVlan;
import com.jaltatia.omada.device.message.manage.config.osw.port.OswPortVoiceVlan;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.AbstractOswPortSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortCapDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BandCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.StormCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.Dot1xSettingDO;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswPortSettingEncoder {
    private static final Logger logger = LoggerFactory.getLogger(OswPortSettingEncoder.class);

    /**
     * Resolves the native, tagged, untagged and voice network ids of a profile to networks, so
     * their VLAN ids can be read.
     */
    @Autowired
    private LanNetworkRepository lanNetworkRepository;
    /**
     * Loads the ports bound to a profile and saves their updated PoE values in applyLanProfile.
     */
    @Autowired
    private OswPortRepository oswPortRepository;
    /**
     * Loads the LAGs bound to a profile in applyLanProfile.
     */
    @Autowired
    private OswLagRepository oswLagRepository;
    /**
     * Queried once per switch MAC in buildPortMap to get the port count that offsets LAG ids.
     */
    @Autowired
    private SwitchRepository switchRepository;

    /**
     * Builds the normal port config, then attaches an ADD mirror block for an overridden port
     * whose operation is mirroring. Example: on a 24-port switch, mirrored ports {3} and mirrored
     * LAGs {1} give mirror ports {3, 25}.
     */
    public OswPortConfig buildMirroredPortConfig(OswPortDO opdo, SwitchDO sdo) {
        if (opdo == null) {
            return null;
        }

        OswPortConfig config = buildPortConfig(opdo);

        // A non-null config means the override flag was non-null, so unboxing it here is sound;
        // sdo and its misc data are read only on this path.
        if (config != null && opdo.getProfileOverrideEnable() && "mirroring".equals(opdo.getOperation())) {
            config.setMirroring(buildMirror(sdo.getDeviceMisc().getPortNum(), opdo.getMirroredPorts(), opdo.getMirroredLags(), OperationType.ADD));
        }

        return config;
    }

    public OswPortConfig toLagConfig(OswLagDO oldo, SwitchDO sdo) {
        return buildLagConfig(oldo, sdo);
    }

    /**
     * Null id lists stay null rather than empty, so buildVlanFromNetworks can tell unset from
     * empty. A native id that no longer resolves leaves lndo null, and the PVID then falls back to
     * 1. lpdo must be non-null.
     */
    public OswPortVlan buildVlan(LanProfileDO lpdo) {
        LanNetworkDO lndo = null;
        if (lpdo.getNativeNetworkId() != null) {
            lndo = lanNetworkRepository.findById(lpdo.getNativeNetworkId()).orElse(null);
        }

        List<LanNetworkDO> list = null;
        if (lpdo.getTagNetworkIds() != null) {
            list = lanNetworkRepository.findByIdIn(lpdo.getTagNetworkIds());
        }


        List<LanNetworkDO> untagList = null;
        if (lpdo.getUntagNetworkIds() != null) {
            untagList = lanNetworkRepository.findByIdIn(lpdo.getUntagNetworkIds());
        }

        return buildVlanFromNetworks(lndo, list, untagList);
    }

    /**
     * With no voice network id set, voice VLAN 0 is sent. With an id that does not resolve, null
     * is returned, so the voice VLAN block is left out.
     */
    public OswPortVoiceVlan buildVoiceVlan(LanProfileDO lpdo) {
        if (lpdo.getVoiceNetworkId() != null) {
            LanNetworkDO lndo = lanNetworkRepository.findById(lpdo.getVoiceNetworkId()).orElse(null);
            if (lndo != null) {
                return createVoiceVlan(lndo.getVlan());
            }
            return null;
        }
        return createVoiceVlan(0);
    }

    /**
     * A null value leaves the PoE block out; a non-null integer is passed through unchanged.
     */
    public OswPortPoe buildPoe(Integer enable) {
        if (enable == null) {
            return null;
        }
        OswPortPoe poe = new OswPortPoe();
        poe.setEnable(enable);
        return poe;
    }

    /**
     * Either argument alone is enough to build a block. For example, (null, true) yields a block
     * with restart ENABLE and a null enable value.
     */
    public OswPortPoe buildPoeWithRestart(Integer enable, Boolean restart) {
        if (enable == null && restart == null) {
            return null;
        }
        OswPortPoe poe = new OswPortPoe();
        if (restart != null) {
            poe.setRestart(restart ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        }

        poe.setEnable(enable);
        return poe;
    }

    /**
     * Zero limits in both directions, the same value buildBandCtrl writes for a direction whose
     * limit is switched off.
     */
    public OswPortBandCtrl defaultBandCtrl() {
        OswPortBandCtrl bandCtrl = new OswPortBandCtrl();
        bandCtrl.setIngressLimit(0);
        bandCtrl.setEgressLimit(0);
        return bandCtrl;
    }

    /**
     * Each direction is handled on its own: an enabled direction sends its limit, with a null
     * limit treated as 0, and a disabled direction sends 0. Example: ingress enabled, limit 500,
     * unit 2 gives 500000; limit 150000 in unit 2 gives 150000000, which the cap cuts to 99999999.
     */
    public OswPortBandCtrl buildBandCtrl(BandCtrlDO bandCtrl) {
        if (bandCtrl == null) {
            return null;
        }

        OswPortBandCtrl oswBandCtrl = new OswPortBandCtrl();

        // unit 2 is scaled by 1000 and capped at 99999999
        if (bandCtrl.getIngressEnable()) {
            int limit = (bandCtrl.getIngressLimit() == null) ? 0 : bandCtrl.getIngressLimit();
            if (bandCtrl.getIngressUnit() == 2) {
                // Multiplying as long keeps large limits from wrapping before the cap, and the
                // capped result fits an int, so the cast loses nothing.
                limit = (int) Math.min(limit * 1000L, 99999999L);
            }
            oswBandCtrl.setIngressLimit(limit);
        } else {
            oswBandCtrl.setIngressLimit(0);
        }
        if (bandCtrl.getEgressEnable()) {
            int limit = (bandCtrl.getEgressLimit() == null) ? 0 : bandCtrl.getEgressLimit();
            if (bandCtrl.getEgressUnit() == 2) {
                limit = (int) Math.min(limit * 1000L, 99999999L);
            }
            oswBandCtrl.setEgressLimit(limit);
        } else {
            oswBandCtrl.setEgressLimit(0);
        }

        return oswBandCtrl;
    }

    /**
     * Action and recovery time are zeroed too, so a port using rate limiting instead sends an
     * all-zero storm block.
     */
    public OswPortStormCtrl defaultStormCtrl() {
        OswPortStormCtrl ctrl = new OswPortStormCtrl();
        ctrl.setUnknownUnicast(0);
        ctrl.setBroadcast(0);
        ctrl.setMulticast(0);
        ctrl.setAction(0);
        ctrl.setRecoverTime(0);

        return ctrl;
    }

    /**
     * A traffic type sends its rate only when its flag is true and its rate is non-null, otherwise
     * 0. Action and recovery time are copied no matter which flags are set.
     */
    public OswPortStormCtrl buildStormCtrl(StormCtrlDO stormCtrlDO) {
        if (stormCtrlDO == null) {
            return null;
        }

        OswPortStormCtrl ctrl = new OswPortStormCtrl();
        if (stormCtrlDO.getMulticastEnable() && stormCtrlDO.getMulticast() != null) {
            ctrl.setMulticast(stormCtrlDO.getMulticast());
        } else {
            ctrl.setMulticast(0);
        }
        if (stormCtrlDO.getBroadcastEnable() && stormCtrlDO.getBroadcast() != null) {
            ctrl.setBroadcast(stormCtrlDO.getBroadcast());
        } else {
            ctrl.setBroadcast(0);
        }
        if (stormCtrlDO.getUnknownUnicastEnable() && stormCtrlDO.getUnknownUnicast() != null) {
            ctrl.setUnknownUnicast(stormCtrlDO.getUnknownUnicast());
        } else {
            ctrl.setUnknownUnicast(0);
        }
        ctrl.setAction(stormCtrlDO.getAction());
        ctrl.setRecoverTime(stormCtrlDO.getRecoverTime());

        return ctrl;
    }

    /**
     * Only a null LLDP-MED flag omits the block; a null topology notification flag is sent as
     * DISABLE.
     */
    public OswPortLldp buildLldp(Boolean lldpMedEnable, Boolean topoNotifyEnable) {
        if (lldpMedEnable == null) {
            return null;
        }
        OswPortLldp lldp = new OswPortLldp();
        lldp.setEnable(Boolean.TRUE.equals(lldpMedEnable) ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        lldp.setTopoNotify(Boolean.TRUE.equals(topoNotifyEnable) ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        return lldp;
    }

    /**
     * Null means not configured and omits the block; true maps to ENABLE and false to DISABLE. The
     * loopback and isolation builders below follow the same rule.
     */
    public OswPortStp buildStp(Boolean spanningTreeEnable) {
        if (spanningTreeEnable == null) {
            return null;
        }
        OswPortStp stp = new OswPortStp();
        stp.setEnable(Boolean.TRUE.equals(spanningTreeEnable) ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        return stp;
    }

    public OswPortLpd buildLpd(Boolean loopbackDetectEnable) {
        if (loopbackDetectEnable == null) {
            return null;
        }
        OswPortLpd oswPortLpd = new OswPortLpd();
        oswPortLpd.setEnable(Boolean.TRUE.equals(loopbackDetectEnable) ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        return oswPortLpd;
    }

    public OswPortIsolation buildPortIsolation(Boolean portIsolation) {
        if (portIsolation == null) {
            return null;
        }
        OswPortIsolation portIsolationCfg = new OswPortIsolation();
        portIsolationCfg.setEnable(Boolean.TRUE.equals(portIsolation) ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        return portIsolationCfg;
    }

    /**
     * The block is built if any argument is non-null, and the name is always set, even to null.
     * The flag is inverted: disablePort true sends DISABLE. Callers in this class pass a non-null
     * flag, so they always get a block.
     */
    public OswPortBasic buildPortBasic(Integer linkSpeed, Integer duplex, String name, Boolean disablePort) {
        if (linkSpeed == null && duplex == null && name == null && disablePort == null) {
            return null;
        }
        OswPortBasic port = new OswPortBasic();
        port.setName(name);
        if (disablePort != null) {
            port.setEnable(disablePort ? EnableFlag.DISABLE : EnableFlag.ENABLE);
        }
        if (linkSpeed != null) {
            port.setLinkSpeed(linkSpeed);
        }
        if (duplex != null) {
            port.setDuplex(duplex);
        }
        return port;
    }

    /**
     * Example: native VLAN 10, tagged networks with VLANs 20 and 30, untagged with 40 give PVID
     * 10, tagged {20, 30} and untagged {10, 40}. Duplicate VLANs collapse in the sets.
     */
    public OswPortVlan buildVlanFromNetworks(LanNetworkDO nativeNetWork, List<LanNetworkDO> vlanNetworks,
                                             List<LanNetworkDO> untagNetworks) {
        if (nativeNetWork == null && vlanNetworks == null && untagNetworks == null) {
            return null;
        }
        Set<Integer> tagSet = null;
        if (vlanNetworks != null) {
            tagSet = new HashSet<>();
            for (LanNetworkDO ln : vlanNetworks) {
                tagSet.add(ln.getVlan());
            }
        }

        Set<Integer> untagSet = null;
        if (untagNetworks != null) {
            untagSet = new HashSet<>();
            // The native VLAN joins the untagged set only when an untagged list was given.
            // Otherwise the untagged set stays null and is sent as an empty set.
            if (nativeNetWork != null) {
                untagSet.add(nativeNetWork.getVlan());
            }
            for (LanNetworkDO ln : untagNetworks) {
                untagSet.add(ln.getVlan());
            }
        }

        // Without a native network the PVID is 1, even when tagged or untagged lists exist.
        if (nativeNetWork == null) {
            return createVlan(1, tagSet, untagSet);
        } else {
            return createVlan(nativeNetWork.getVlan(), tagSet, untagSet);
        }
    }

    /**
     * Null sets become empty sets, so a returned block never carries null member lists. The given
     * sets are stored as passed.
     */
    public OswPortVlan createVlan(Integer pvid, Set<Integer> vlans, Set<Integer> untagVlans) {
        if (pvid == null && vlans == null && untagVlans == null) {
            return null;
        }
        OswPortVlan vlan = new OswPortVlan();
        vlan.setPvid(pvid);
        vlan.setTagNetworks(vlans == null ? Collections.emptySet() : vlans);
        vlan.setUntagNetworks(untagVlans == null ? Collections.emptySet() : untagVlans);
        return vlan;
    }

    /**
     * Returns null when either the 802.1X flag or the authorized VLAN is missing. The mirroring
     * and aggregating paths pass false flags, so they still omit 802.1X when the port's authorized
     * VLAN is null.
     */
    public OswPortDot1x buildDot1x(Boolean dot1xEnable, Boolean mabEnable, Integer authorizedVlan) {
        if (dot1xEnable == null || authorizedVlan == null) {
            return null;
        }
        OswPortDot1x oswPortDot1x = new OswPortDot1x();
        oswPortDot1x.setEnable(dot1xEnable ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        oswPortDot1x.setMab(mabEnable ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        oswPortDot1x.setAuthorized(authorizedVlan);
        return oswPortDot1x;
    }

    public OswPortVoiceVlan createVoiceVlan(Integer voiceNetwork) {
        if (voiceNetwork == null) {
            return null;
        }
        OswPortVoiceVlan voiceVlan = new OswPortVoiceVlan();
        voiceVlan.setVoiceNetwork(voiceNetwork);
        return voiceVlan;
    }

    public OswPortIgmpSnoop buildIgmpSnoop(Boolean enable) {
        if (enable == null) {
            return null;
        }
        OswPortIgmpSnoop snoop = new OswPortIgmpSnoop();
        snoop.setEnable(enable ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        return snoop;
    }

    /**
     * A null type gives null. Any type other than DELETE also needs at least one port or LAG; a
     * DELETE goes ahead even with both empty and sends an empty port set. Ports are copied into a
     * new set, so the caller's set is not changed.
     */
    public OswPortMirror buildMirror(int portNum, Set<Integer> ports, Set<Integer> lags, OperationType type) {
        if (type == null) {
            return null;
        }
        if (OperationType.DELETE != type) {
            if (CollectionUtils.isEmpty(ports) && CollectionUtils.isEmpty(lags)) {
                return null;
            }
        }

        Set<Integer> portList;
        if (ports == null) {
            portList = new HashSet<>();
        } else {
            portList = new HashSet<>(ports);
        }
        // LAG ids are numbered after the physical ports
        if (!CollectionUtils.isEmpty(lags)) {
            for (Integer lagId : lags) {
                // Example: with portNum 24, LAG 2 becomes port 26 and joins any physical ports.
                portList.add(lagId + portNum);
            }
        }
        OswPortMirror mirror = new OswPortMirror();
        mirror.setOperation(type.getValue());
        mirror.setPorts(portList);
        return mirror;
    }

    /**
     * Returns null when the override flag or LAN profile is missing, or when an overridden port
     * has an unknown operation. IGMP snooping comes from the profile's native network. Overridden
     * ports take most values from the port, chosen by its operation. Other ports take them from
     * the profile, and their link speed and duplex come from the port's capabilities. VLAN and
     * voice VLAN always come from the profile.
     */
    public OswPortConfig buildPortConfig(OswPortDO opdo) {
        // The capability data is read only in the profile branch, where it must be non-null.
        OswPortCapDO capDO = opdo.getPortCap();
        OswPortConfig config = new OswPortConfig();
        config.setPortList(Collections.singleton(opdo.getPort()));

        Boolean overrideEnable = opdo.getProfileOverrideEnable();
        if (overrideEnable == null) {
            return null;
        }

        LanProfileDO lanProfile = opdo.getLanProfile();
        if (lanProfile == null) {
            return null;
        }

        String nativeNetworkId = lanProfile.getNativeNetworkId();
        if (nativeNetworkId != null) {
            // If the native network id does not resolve, the IGMP block is left unset.
            lanNetworkRepository.findById(nativeNetworkId)
                    .ifPresent(lndo -> config.setIgmpSnoop(buildIgmpSnoop(lndo.getIgmpSnoopEnable())));
        }

        String operation = opdo.getOperation();
        if (overrideEnable) {
            // The operation must be non-null here, since a switch on a null String throws
            // NullPointerException.
            switch (operation) {
                case "switching": {
                    config.setPoe(buildPoe(opdo.getPoe()));
                    config.setPortIsolation(buildPortIsolation(opdo.getPortIsolationEnable()));
                    // Type 1 sends the port's rate limits with zeroed storm control, type 2 zeroed
                    // rate limits with its storm settings, and any other value zeros both. A null
                    // type leaves both blocks unset.
                    if (opdo.getBandWidthCtrlType() != null) {
                        if (opdo.getBandWidthCtrlType() == 1) {
                            config.setBandCtrl(buildBandCtrl(opdo.getBandCtrl()));
                            config.setStormCtrl(defaultStormCtrl());
                        } else if (opdo.getBandWidthCtrlType() == 2) {
                            config.setBandCtrl(defaultBandCtrl());
                            config.setStormCtrl(buildStormCtrl(opdo.getStormCtrl()));
                        } else {
                            config.setBandCtrl(defaultBandCtrl());
                            config.setStormCtrl(defaultStormCtrl());
                        }
                    }
                    config.setLldp(buildLldp(opdo.getLldpMedEnable(), opdo.getTopoNotifyEnable()));
                    config.setStp(buildStp(opdo.getSpanningTreeEnable()));
                    config.setLoopback(buildLpd(opdo.getLoopbackDetectEnable()));
                    config.setPort(buildPortBasic(opdo.getLinkSpeed(), opdo.getDuplex(), opdo.getName(), Boolean.TRUE.equals(lanProfile.getDisablePort())));
                    config.setDot1x(buildDot1x(opdo.getDot1xEnable(), opdo.getMabEnable(), opdo.getDot1x()));
                    break;
                }
                // A mirroring port has LLDP, STP, loopback detection and 802.1X forced off and
                // storm control zeroed. Bandwidth type 2 is treated like no limit here.
                case "mirroring": {
                    config.setPoe(buildPoe(opdo.getPoe()));
                    config.setPortIsolation(buildPortIsolation(opdo.getPortIsolationEnable()));
                    if (opdo.getBandWidthCtrlType() != null && opdo.getBandWidthCtrlType() == 1) {
                        config.setBandCtrl(buildBandCtrl(opdo.getBandCtrl()));
                    } else {
                        config.setBandCtrl(defaultBandCtrl());
                    }
                    config.setStormCtrl(defaultStormCtrl());
                    config.setLldp(buildLldp(false, false));
                    config.setStp(buildStp(false));
                    config.setLoopback(buildLpd(false));
                    config.setPort(buildPortBasic(opdo.getLinkSpeed(), opdo.getDuplex(), opdo.getName(), Boolean.TRUE.equals(lanProfile.getDisablePort())));
                    config.setDot1x(buildDot1x(false, false, opdo.getDot1x()));
                    break;
                }
                // Aggregated member ports carry only PoE, LLDP and disabled 802.1X, plus the VLAN
                // blocks below. Isolation, rate and link settings are left unset.
                case "aggregating": {
                    config.setPoe(buildPoe(opdo.getPoe()));
                    config.setLldp(buildLldp(opdo.getLldpMedEnable(), opdo.getTopoNotifyEnable()));
                    config.setDot1x(buildDot1x(false, false, opdo.getDot1x()));
                    break;
                }
                default:
                    // The warning is logged and the whole config is dropped, so buildPortMap skips
                    // this port.
                    logger.warn("Unknown port operation: {}", operation);
                    return null;
            }
        } else {
            // Profile PoE value 2 defers to the port's own PoE value; any other value, null
            // included, is sent as the profile's.
            if (Objects.equals(lanProfile.getPoe(), 2)) {
                config.setPoe(buildPoe(opdo.getPoe()));
            } else {
                config.setPoe(buildPoe(lanProfile.getPoe()));
            }
            config.setPortIsolation(buildPortIsolation(lanProfile.getPortIsolationEnable()));
            if (lanProfile.getBandWidthCtrlType() != null) {
                if (lanProfile.getBandWidthCtrlType() == 1) {
                    config.setBandCtrl(buildBandCtrl(lanProfile.getBandCtrl()));
                    config.setStormCtrl(defaultStormCtrl());
                } else if (lanProfile.getBandWidthCtrlType() == 2) {
                    config.setBandCtrl(defaultBandCtrl());
                    config.setStormCtrl(buildStormCtrl(lanProfile.getStormCtrl()));
                } else {
                    config.setBandCtrl(defaultBandCtrl());
                    config.setStormCtrl(defaultStormCtrl());
                }
            }
            config.setLldp(buildLldp(lanProfile.getLldpMedEnable(), lanProfile.getTopoNotifyEnable()));
            config.setStp(buildStp(lanProfile.getSpanningTreeEnable()));
            config.setLoopback(buildLpd(lanProfile.getLoopbackDetectEnable()));
            // Link selection runs in order: the default link capability if present; else, for SFP
            // or combo ports, maximum speed with full duplex only when that speed equals
            // FULL_DUPLEX_ONLY and auto otherwise; else auto speed and duplex.
            if (capDO.getDefLinkCap() != null) {
                config.setPort(buildPortBasic(capDO.getDefLinkCap().getLinkSpeed(), capDO.getDefLinkCap().getDuplex(), opdo.getName(), Boolean.TRUE.equals(lanProfile.getDisablePort())));
            } else if (PortType.SFP.value == capDO.getPortType() || PortType.COMBO.value == capDO.getPortType()) {
                int duplex = DuplexMode.AUTO.value;
                if (LinkSpeedConst.FULL_DUPLEX_ONLY.value == capDO.getMaxSpeed()) {
                    duplex = DuplexMode.FULL.value;
                }
                config.setPort(buildPortBasic(capDO.getMaxSpeed(), duplex, opdo.getName(), Boolean.TRUE.equals(lanProfile.getDisablePort())));
            } else {
                config.setPort(buildPortBasic(LinkSpeedConst.AUTO.value, DuplexMode.AUTO.value, opdo.getName(), Boolean.TRUE.equals(lanProfile.getDisablePort())));
            }
            // The 802.1X flags stay per port even when the profile is followed; only the
            // authorized VLAN comes from the profile.
            config.setDot1x(buildDot1x(opdo.getDot1xEnable(), opdo.getMabEnable(), lanProfile.getDot1x()));
        }

        // Each call repeats the repository lookups for these blocks; buildPortMap then replaces
        // them with one shared pair per profile.
        config.setVlan(buildVlan(lanProfile));
        config.setVoiceVlan(buildVoiceVlan(lanProfile));

        return config;
    }

    /**
     * Ports that follow the profile get their PoE value updated before the map is built, so the
     * profile branch of buildPortConfig reads the new value. Overridden ports and all LAGs keep
     * their PoE.
     */
    public Map<String, OswPort> applyLanProfile(LanProfileDO profileDO) {
        if (profileDO == null) {
            return null;
        }
        List<OswPortDO> portList = oswPortRepository.findByLanProfile_Id(profileDO.getId());
        List<OswLagDO> oswLagList = oswLagRepository.findByLanProfile_Id(profileDO.getId());
        Optional.ofNullable(portList)
                .ifPresent(ports -> ports.forEach(opdo -> {
                    if (Boolean.TRUE.equals(opdo.getProfileOverrideEnable())) {
                        return;
                    }
                    // With profile PoE 2, a port keeps its own value, and a missing value becomes
                    // ENABLE. Example: port PoE null and profile 2 gives ENABLE, while profile 0
                    // gives 0.
                    if (Objects.equals(2, profileDO.getPoe())) {
                        if (opdo.getPoe() == null) {
                            opdo.setPoe(EnableFlag.ENABLE);
                        }
                    } else {
                        opdo.setPoe(profileDO.getPoe());
                    }
                }));

        Map<String, OswPort> resultMap = buildPortMap(profileDO, portList, oswLagList);
        // The ports are saved only after the map is built from the same updated objects.
        oswPortRepository.saveAll(portList);
        return resultMap;
    }

    /**
     * Returns null for a null profile or when both lists are empty. Otherwise the map goes from
     * switch MAC to that switch's configs, ports first and then LAGs. Example: ports p1 and p2 on
     * switch A and one LAG on B give {A: [p1, p2], B: [lag]}.
     */
    public Map<String, OswPort> buildPortMap(LanProfileDO profileDO, List<OswPortDO> portList, List<OswLagDO> oswLagList) {
        if (profileDO == null || (CollectionUtils.isEmpty(portList) && CollectionUtils.isEmpty(oswLagList))) {
            return null;
        }
        Map<String, OswPort> resultMap = new HashMap<>();
        Map<String, SwitchDO> switchMap = new HashMap<>();
        OswPortVlan vlan = buildVlan(profileDO);
        OswPortVoiceVlan voiceVlan = buildVoiceVlan(profileDO);

        List<AbstractOswPortSettingDO> mergeList = new ArrayList<>();

        if (!CollectionUtils.isEmpty(portList)) {
            mergeList.addAll(portList);
        }
        if (!CollectionUtils.isEmpty(oswLagList)) {
            mergeList.addAll(oswLagList);
        }

        // Ports and LAGs share the same switch entries.
        for (AbstractOswPortSettingDO opsdo : mergeList) {
            OswPort port = resultMap.get(opsdo.getSwitchMac());
            if (port == null) {
                port = new OswPort();
                port.setPorts(new ArrayList<>());
                // The entry is created before its config is built, so a switch whose items all
                // build null still appears with an empty list.
                resultMap.put(opsdo.getSwitchMac(), port);
            }

            List<OswPortConfig> configList = port.getPorts();
            OswPortConfig config;
            if (opsdo instanceof OswPortDO) {
                config = buildPortConfig((OswPortDO) opsdo);
            } else {
                // Switches are looked up only for LAGs, once per MAC. A null result is not stored
                // by computeIfAbsent, so the lookup runs again for that MAC, and buildLagConfig
                // returns null.
                SwitchDO sdo = switchMap.computeIfAbsent(opsdo.getSwitchMac(), (key) ->
                        switchRepository.findByMacAndType(key, DeviceTypeEnum.SWITCH.getValue()));
                config = buildLagConfig((OswLagDO) opsdo, sdo);
            }

            if (config == null) {
                continue;
            }
            // The same VLAN and voice VLAN instances go to every config, replacing those built by
            // buildPortConfig and buildLagConfig.
            config.setVlan(vlan);
            config.setVoiceVlan(voiceVlan);
            configList.add(config);
        }

        return resultMap;
    }

    /**
     * Returns null for a missing LAG or switch, a LAG with no member ports, a null override flag
     * or a missing profile. Example: LAG 3 on a 24-port switch is addressed as port 27. With
     * override on, isolation, rate, storm, STP and loopback come from the LAG, otherwise from the
     * profile. No PoE, LLDP or 802.1X block is built for a LAG.
     */
    public OswPortConfig buildLagConfig(OswLagDO oswLag, SwitchDO sdo) {
        if (oswLag == null || sdo == null) {
            return null;
        }

        if (CollectionUtils.isEmpty(oswLag.getPorts())) {
            return null;
        }

        // LAG ids are numbered after the physical ports
        int oswLagPort = oswLag.getLagId() + sdo.getDeviceMisc().getPortNum();

        Boolean overrideEnable = oswLag.getProfileOverrideEnable();
        if (overrideEnable == null) {
            return null;
        }

        LanProfileDO lanProfile = oswLag.getLanProfile();
        if (lanProfile == null) {
            return null;
        }

        OswPortConfig config = new OswPortConfig();
        config.setPortList(Collections.singleton(oswLagPort));

        String nativeNetworkId = lanProfile.getNativeNetworkId();
        if (nativeNetworkId != null) {
            lanNetworkRepository.findById(nativeNetworkId)
                    .ifPresent(lndo -> config.setIgmpSnoop(buildIgmpSnoop(lndo.getIgmpSnoopEnable())));
        }

        if (overrideEnable) {
            config.setPortIsolation(buildPortIsolation(oswLag.getPortIsolationEnable()));
            if (oswLag.getBandWidthCtrlType() != null) {
                if (oswLag.getBandWidthCtrlType() == 1) {
                    config.setBandCtrl(buildBandCtrl(oswLag.getBandCtrl()));
                    config.setStormCtrl(defaultStormCtrl());
                } else if (oswLag.getBandWidthCtrlType() == 2) {
                    config.setBandCtrl(defaultBandCtrl());
                    config.setStormCtrl(buildStormCtrl(oswLag.getStormCtrl()));
                } else {
                    config.setBandCtrl(defaultBandCtrl());
                    config.setStormCtrl(defaultStormCtrl());
                }
            }
            config.setStp(buildStp(oswLag.getSpanningTreeEnable()));
            config.setLoopback(buildLpd(oswLag.getLoopbackDetectEnable()));
            config.setPort(buildPortBasic(oswLag.getLinkSpeed(), oswLag.getDuplex(), oswLag.getName(), Boolean.TRUE.equals(lanProfile.getDisablePort())));
        } else {
            config.setPortIsolation(buildPortIsolation(lanProfile.getPortIsolationEnable()));
            if (lanProfile.getBandWidthCtrlType() != null) {
                if (lanProfile.getBandWidthCtrlType() == 1) {
                    config.setBandCtrl(buildBandCtrl(lanProfile.getBandCtrl()));
                    config.setStormCtrl(defaultStormCtrl());
                } else if (lanProfile.getBandWidthCtrlType() == 2) {
                    config.setBandCtrl(defaultBandCtrl());
                    config.setStormCtrl(buildStormCtrl(lanProfile.getStormCtrl()));
                } else {
                    config.setBandCtrl(defaultBandCtrl());
                    config.setStormCtrl(defaultStormCtrl());
                }
            }
            config.setStp(buildStp(lanProfile.getSpanningTreeEnable()));
            config.setLoopback(buildLpd(lanProfile.getLoopbackDetectEnable()));
            // Link speed, duplex and name come from the LAG in both branches; only the disable
            // flag comes from the profile.
            config.setPort(buildPortBasic(oswLag.getLinkSpeed(), oswLag.getDuplex(), oswLag.getName(), Boolean.TRUE.equals(lanProfile.getDisablePort())));
        }

        config.setVlan(buildVlan(lanProfile));
        config.setVoiceVlan(buildVoiceVlan(lanProfile));

        return config;
    }

    /**
     * Builds one config per switch port that carries only the port number and 802.1X. A port is
     * enabled only when both the site and the port flags are true, and MAB also needs enable plus
     * both MAB flags. Example: site on, port on, site MAB off gives ENABLE and DISABLE. The
     * authorized VLAN comes from the port if overridden, else from its profile, which must then
     * exist. A null VLAN still adds the config, without 802.1X.
     */
    public OswPort buildDot1xPort(Dot1xSettingDO dot1xSettingDO, SwitchDO sdo) {
        OswPort port = new OswPort();
        List<OswPortConfig> ports = new ArrayList<>();
        for (OswPortDO portDO : sdo.getOswPorts()) {
            OswPortConfig portConfig = new OswPortConfig();
            boolean enable = Boolean.TRUE.equals(dot1xSettingDO.getEnable()) && Boolean.TRUE.equals(portDO.getDot1xEnable());
            boolean mab = enable && Boolean.TRUE.equals(dot1xSettingDO.getMab()) && Boolean.TRUE.equals(portDO.getMabEnable());
            Integer authorized = Boolean.TRUE.equals(portDO.getProfileOverrideEnable()) ?
                    portDO.getDot1x() : portDO.getLanProfile().getDot1x();
            portConfig.setPortList(Collections.singleton(portDO.getPort()));
            portConfig.setDot1x(buildDot1x(enable, mab, authorized));
            ports.add(portConfig);
        }
        port.setPorts(ports);
        return port;
    }

}
