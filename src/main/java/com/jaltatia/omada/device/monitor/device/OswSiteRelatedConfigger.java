/*
 * Sets up and resets the site-dependent settings of a switch record, changing the passed SwitchDO
 * in place. initSwitchConfig builds one port for each device port number and one LAG for each LAG
 * id up to maxLagMember, both from the site's "All" LAN profile, then saves them. updateSiteConfig
 * applies that profile's defaults again to the switch's existing ports and LAGs and saves them.
 * Both look up the site's primary LAN network, attach it as the management network, and save a
 * network record built from it when the switch supports VLAN interfaces. Each port's capability
 * (maximum speed, type, allowed link caps) comes from the per-port link caps the device reports,
 * or failing that from the numbered ranges in the device capability.
 */
package com.jaltatia.omada.device.monitor.device;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.EnableFlag;
import com.jaltatia.omada.common.constant.PortType;
import com.jaltatia.omada.common.constant.LinkCapType;
import com.jaltatia.omada.common.constant.DuplexMode;
import com.jaltatia.omada.common.constant.LinkSpeedConst;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CollectionUtil;
import com.jaltatia.omada.device.monitor.util.DeviceConverter;
import com.jaltatia.omada.device.monitor.util.OswLinkCapSets;
import com.jaltatia.omada.domain.osw.convert.OswNetworkFactory;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.OswLinkCap;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDevPortCapPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortCapDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortLinkCapPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswSfpLinkCapDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswSiteRelatedConfigger {

    private static final Logger logger = LoggerFactory.getLogger(OswSiteRelatedConfigger.class);

    @Lazy
    @Autowired
    private LanProfileRepository lanProfileRepository;
    @Lazy
    @Autowired
    private LanNetworkRepository lanNetworkRepository;
    @Lazy
    @Autowired
    private OswLagRepository oswLagRepository;
    @Lazy
    @Autowired
    private OswPortRepository oswPortRepository;
    /**
     * Same type as oswPortRepository; updateSiteConfig saves ports through this field, while
     * initSwitchConfig uses the other one.
     */
    @Lazy
    @Autowired
    private OswPortRepository existingPortRepository;
    @Lazy
    @Autowired
    private OswLagRepository existingLagRepository;
    @Lazy
    @Autowired
    private OswNetworkRepository oswNetworkRepository;

    /**
     * Clears only the location and the management network; ports, LAGs and the IP setting are left
     * as they are.
     */
    public void resetSwitch(SwitchDO sdo) {
        sdo.setLocation(null);
        sdo.setMvlanNetwork(null);
    }

    /**
     * The switch needs a device capability and device misc with a port number, since both are
     * dereferenced and the count is unboxed into the loop bound; a port number of 0 gives an empty
     * port list.
     */
    public void initSwitchConfig(SwitchDO sdo) {
        sdo.setLocation(null);
        // Whatever the primary-network lookup returns is stored on the switch as is, before the
        // VLAN-interface check.
        LanNetworkDO lndo = lanNetworkRepository.findBySiteAndPrimary(sdo.getSite(), true);
        sdo.setMvlanNetwork(lndo);
        if (Boolean.TRUE.equals(sdo.getSupportVlanIf())) {
            OswNetworkPO networkPO = OswNetworkFactory.toOswNetwork(sdo.getMac(), lndo);
            oswNetworkRepository.save(networkPO);
        }

        OswDevCapDO devCap = sdo.getDevCap();
        Integer portNum = sdo.getDeviceMisc().getPortNum();
        List<OswPortDO> oswPorts = new ArrayList<>();
        // Every created port and LAG copies settings from this profile, so a site with ports to
        // create must have a profile named "All".
        LanProfileDO defLanProfile = lanProfileRepository.findBySiteAndName(sdo.getSite(), "All");
        // Ports are numbered from 1 to portNum inclusive, matching the 1-based ranges that
        // defaultPortCap checks.
        for (int i = 1; i <= portNum; i++) {
            OswPortDO oswPort = createPort(sdo.getSite(), sdo.getMac(), i, defLanProfile, devCap, sdo.getPortCap());
            oswPorts.add(oswPort);
        }
        // The switch keeps the list returned by saveAll rather than the list it built.
        sdo.setOswPorts(CollectionUtil.toList(oswPortRepository.saveAll(oswPorts)));

        List<OswLagDO> oswLags = new ArrayList<>();
        // LAG ids also start at 1; for example a maxLagMember of 8 yields LAG1 through LAG8.
        for (int i = 1; i <= devCap.getMaxLagMember(); i++) {
            OswLagDO oswLag = createLag(sdo, i, defLanProfile);
            oswLags.add(oswLag);
        }
        sdo.setOswLags(CollectionUtil.toList(oswLagRepository.saveAll(oswLags)));
    }

    /**
     * The primary network is looked up by the switch's current site, while the profile lookup and
     * the site written onto ports and LAGs use the site argument; the switch's own site field is
     * not changed here. The switch's port and LAG lists must not be null.
     */
    public void updateSiteConfig(String site, SwitchDO sdo) {
        sdo.setLocation(null);
        LanNetworkDO lndo = lanNetworkRepository.findBySiteAndPrimary(sdo.getSite(), true);
        sdo.setMvlanNetwork(lndo);
        if (Boolean.TRUE.equals(sdo.getSupportVlanIf())) {
            OswNetworkPO networkPO = OswNetworkFactory.toOswNetwork(sdo.getMac(), lndo);
            // The switch's IP setting follows the generated network record; without VLAN interface
            // support it gets the converter's default setting instead.
            sdo.setIpSetting(networkPO.getIp());
            oswNetworkRepository.save(networkPO);
        } else {
            sdo.setIpSetting(DeviceConverter.defaultIpSetting());
        }

        LanProfileDO defLanProfile = lanProfileRepository.findBySiteAndName(site, "All");
        List<OswPortDO> oswPorts = sdo.getOswPorts();
        for (OswPortDO opdo : oswPorts) {
            applyProfileToPort(opdo, site, defLanProfile);
        }
        // The existing port entities are edited in place and saved, and the returned list replaces
        // the switch's list.
        sdo.setOswPorts(Lists.newArrayList(existingPortRepository.saveAll(oswPorts)));

        List<OswLagDO> oswLags = sdo.getOswLags();
        for (OswLagDO oldo : oswLags) {
            applyProfileToLag(oldo, site, defLanProfile);
        }
        sdo.setOswLags(Lists.newArrayList(existingLagRepository.saveAll(oswLags)));
    }

    /**
     * Picks the capability source first: reported per-port link caps when the switch has any,
     * otherwise the device capability ranges alone.
     */
    private OswPortDO createPort(String site, String switchMac, int portNum, LanProfileDO defLanProfile, OswDevCapDO devCap, OswDevPortCapPO devPortCap) {
        OswPortDO port = new OswPortDO();
        OswPortCapDO oswPortCap;
        if (devPortCap != null) {
            oswPortCap = createPortCapWithLinks(portNum, devCap, devPortCap);
        } else {
            oswPortCap = createPortCap(portNum, devCap);
        }
        port.setPortCap(oswPortCap);
        int portType = oswPortCap.getPortType();
        port.setSwitchMac(switchMac);
        port.setPort(portNum);
        port.setSite(site);
        port.setName("Port" + portNum);
        port.setLanProfile(defLanProfile);
        port.setProfileOverrideEnable(false);
        port.setOperation("switching");
        port.setMirroredPorts(null);
        port.setMirroredLags(null);
        // A default link cap exists only when createPortCapWithLinks found an entry for this port;
        // createPortCap does not set one, so such ports always take the fallback below.
        if (oswPortCap.getDefLinkCap() != null) {
            port.setLinkSpeed(oswPortCap.getDefLinkCap().getLinkSpeed());
            port.setDuplex(oswPortCap.getDefLinkCap().getDuplex());
        } else {
            port.setDuplex(DuplexMode.AUTO.value);
            // Fallback example: a port in the SFP range whose max speed is TE gets speed TE and
            // FULL duplex, an SFP or combo port with GI max gets GI and AUTO, and a copper port
            // gets AUTO for both.
            if (portType == PortType.SFP.value || portType == PortType.COMBO.value) {
                port.setLinkSpeed(oswPortCap.getMaxSpeed());
                if (LinkSpeedConst.TE.value == oswPortCap.getMaxSpeed()) {
                    port.setDuplex(DuplexMode.FULL.value);
                }
            } else {
                port.setLinkSpeed(LinkSpeedConst.AUTO.value);
            }
        }
        port.setDot1xEnable(false);
        port.setMabEnable(false);
        port.setDot1x(defLanProfile.getDot1x());
        // New ports always start with PoE enabled, whatever the profile says; applyProfileToPort
        // takes PoE from the profile instead.
        port.setPoe(EnableFlag.ENABLE);
        port.setBandWidthCtrlType(defLanProfile.getBandWidthCtrlType());
        port.setBandCtrl(defLanProfile.getBandCtrl());
        port.setStormCtrl(defLanProfile.getStormCtrl());
        port.setLldpMedEnable(defLanProfile.getLldpMedEnable());
        port.setIgmpSnoopingEnable(true);
        port.setSpanningTreeEnable(defLanProfile.getSpanningTreeEnable());
        port.setLoopbackDetectEnable(defLanProfile.getLoopbackDetectEnable());
        port.setPortIsolationEnable(defLanProfile.getPortIsolationEnable());
        return port;
    }

    /**
     * A new LAG has no member ports, auto speed and duplex, and the profile's traffic and loop
     * settings.
     */
    private OswLagDO createLag(SwitchDO sdo, int lagPort, LanProfileDO defLanProfile) {
        OswLagDO lag = new OswLagDO();
        lag.setLagId(lagPort);
        lag.setSite(sdo.getSite());
        lag.setSwitchMac(sdo.getMac());
        lag.setLagType(1);
        lag.setName("LAG" + lagPort);
        lag.setLanProfile(defLanProfile);
        lag.setProfileOverrideEnable(false);
        lag.setLinkSpeed(LinkSpeedConst.AUTO.value);
        lag.setDuplex(DuplexMode.AUTO.value);
        lag.setBandWidthCtrlType(defLanProfile.getBandWidthCtrlType());
        lag.setBandCtrl(defLanProfile.getBandCtrl());
        lag.setStormCtrl(defLanProfile.getStormCtrl());
        lag.setIgmpSnoopingEnable(true);
        lag.setSpanningTreeEnable(defLanProfile.getSpanningTreeEnable());
        lag.setLoopbackDetectEnable(defLanProfile.getLoopbackDetectEnable());
        lag.setPortIsolationEnable(defLanProfile.getPortIsolationEnable());
        lag.setPorts(Collections.emptySet());
        return lag;
    }

    public OswPortCapDO createPortCap(int port, OswDevCapDO devCap) {
        OswPortCapDO portCap = defaultPortCap(port, devCap);
        List<OswSfpLinkCapDO> sfpCap = devCap.getSfpCap();
        if (!CollectionUtils.isEmpty(sfpCap)) {
            if (Objects.equals(PortType.SFP.value, portCap.getPortType())) {
                // The collected SFP link caps are not applied; the port gets the default link caps below.
                Set<OswLinkCap> linkCapSet = new HashSet<>();
                for (OswSfpLinkCapDO linkCap : sfpCap) {
                    if (linkCap.getPort() == port) {
                        for (LinkCapType cap : LinkCapType.fromCap(linkCap.getCap())) {
                            OswLinkCap linkCaps = new OswLinkCap(cap.linkSpeed, cap.duplex);
                            linkCapSet.add(linkCaps);
                        }
                    }
                }
            }
        }
        // The link caps set here depend only on port type and max speed, so two ports with the
        // same type and speed get the same set.
        portCap.setLinkCap(getLinkCaps(portCap.getPortType(), portCap.getMaxSpeed()));
        return portCap;
    }

    /**
     * Matches the first entry whose port number equals this port and then stops. With no entries
     * or no match, the result keeps only the range-based max speed and type, with no link caps or
     * default link cap.
     */
    public OswPortCapDO createPortCapWithLinks(int port, OswDevCapDO devCap, OswDevPortCapPO devPortCap) {
        OswPortCapDO portCap = defaultPortCap(port, devCap);
        List<OswPortLinkCapPO> portLinkCap = devPortCap.getPortLinkCap();
        if (CollectionUtils.isEmpty(portLinkCap)) {
            return portCap;
        }

        for (OswPortLinkCapPO cap : portLinkCap) {
            if (port == cap.getPort()) {
                portCap.setLinkCap(cap.getLinkCap());
                portCap.setDefLinkCap(cap.getDefaultSpeedDuplex());
                break;
            }
        }

        return portCap;
    }

    /**
     * Each range is half-open, from begin up to but not including begin plus count. Ranges are
     * checked in the order FE, GI, TW, TE, FI and the first match wins. Example: with GI begin 1
     * and count 24 and TE begin 25 and count 4, port 24 is GI, port 25 is TE, and port 29 matches
     * no range and gets TE through the fallback. A count of 0 makes an empty range.
     */
    private OswPortCapDO defaultPortCap(int port, OswDevCapDO devCap) {
        OswPortCapDO portCap = new OswPortCapDO();
        // The configuration of this port max speed is from device capability.
        if (port >= devCap.getFeBeginNum() && port < (devCap.getFeBeginNum() + devCap.getFeNum())) {
            portCap.setMaxSpeed(LinkSpeedConst.FE.value);
        } else if (port >= devCap.getGiBeginNum() && port < (devCap.getGiBeginNum() + devCap.getGiNum())) {
            portCap.setMaxSpeed(LinkSpeedConst.GI.value);
        } else if (port >= devCap.getTwBeginNum() && port < (devCap.getTwBeginNum() + devCap.getTwNum())) {
            portCap.setMaxSpeed(LinkSpeedConst.TW.value);
        } else if (port >= devCap.getTeBeginNum() && port < (devCap.getTeBeginNum() + devCap.getTeNum())) {
            portCap.setMaxSpeed(LinkSpeedConst.TE.value);
        } else if (port >= devCap.getFiBeginNum() && port < (devCap.getFiBeginNum() + devCap.getFiNum())) {
            portCap.setMaxSpeed(LinkSpeedConst.FI.value);
        } else {
            logger.debug("Unknown port {} link speed. Set max link speed 10Gbps.", port);
            portCap.setMaxSpeed(LinkSpeedConst.TE.value);
        }

        // The configuration of this port type is from device capability.
        if (port >= devCap.getCopBeginNum() && port < (devCap.getCopBeginNum() + devCap.getCopNum())) {
            portCap.setPortType(PortType.COPPER.value);
        } else if (port >= devCap.getComboBeginNum() && port < (devCap.getComboBeginNum() + devCap.getComboNum())) {
            portCap.setPortType(PortType.COMBO.value);
        } else if (port >= devCap.getSfpBeginNum() && port < (devCap.getSfpBeginNum() + devCap.getSfpNum())) {
            portCap.setPortType(PortType.SFP.value);
        } else {
            logger.debug("Unknown port {} type. Set copper type.", port);
            portCap.setPortType(PortType.COPPER.value);
        }
        return portCap;
    }

    /**
     * SFP and combo ports share one mapping: a TE max speed gives the half-duplex set, any other
     * speed the low-speed set. Every other type, including a null type, gets the extended set at
     * TW speed and the standard set otherwise.
     */
    private Set<OswLinkCap> getLinkCaps(Integer pType, Integer maxSpeed) {
        if (Objects.equals(PortType.SFP.value, pType)) {                   // type==SFP
            if(Objects.equals(LinkSpeedConst.TE.value, maxSpeed)) {             // TE Port
                return OswLinkCapSets.getHalfDuplexCaps();
            }
            return OswLinkCapSets.getLowSpeedCaps();
        } else if (Objects.equals(PortType.COMBO.value, pType)) {          // type==COMBO
            if(Objects.equals(LinkSpeedConst.TE.value, maxSpeed)) {             // TE Port
                return OswLinkCapSets.getHalfDuplexCaps();
            }
            return OswLinkCapSets.getLowSpeedCaps();
        }
        if(Objects.equals(LinkSpeedConst.TW.value, maxSpeed)) {                 // TW Port
            return OswLinkCapSets.getExtendedCaps();
        }
        return OswLinkCapSets.getStandardCaps();
    }

    /**
     * Returns an existing port to profile defaults and drops any mirroring and LAG membership.
     * Unlike createPort, speed comes from the port type alone and not from the link caps.
     */
    private void applyProfileToPort(OswPortDO opdo, String site, LanProfileDO defLanProfile) {
        opdo.setSite(site);
        opdo.setLanProfile(defLanProfile);
        opdo.setProfileOverrideEnable(false);
        opdo.setOperation("switching");
        opdo.setName("Port" + opdo.getPort());
        opdo.setMirroredPorts(Collections.emptySet());
        opdo.setMirroredLags(Collections.emptySet());
        opdo.setLagId(null);
        opdo.setDot1x(defLanProfile.getDot1x());
        // A profile PoE value of 2 is stored as ENABLE; any other value, including null, is copied
        // unchanged.
        opdo.setPoe(Objects.equals(defLanProfile.getPoe(), Integer.valueOf(2))
                ? EnableFlag.ENABLE
                : defLanProfile.getPoe());
        opdo.setLldpMedEnable(defLanProfile.getLldpMedEnable());
        opdo.setTopoNotifyEnable(defLanProfile.getTopoNotifyEnable());
        // SFP ports are fixed at GI speed and all other types at AUTO, whatever their maximum
        // speed; duplex is set to AUTO for every type.
        if (Objects.equals(opdo.getPortCap().getPortType(), PortType.SFP.value)) {
            opdo.setLinkSpeed(LinkSpeedConst.GI.value);
        } else {
            opdo.setLinkSpeed(LinkSpeedConst.AUTO.value);
        }
        opdo.setDuplex(DuplexMode.AUTO.value);
        opdo.setBandWidthCtrlType(defLanProfile.getBandWidthCtrlType());
        opdo.setBandCtrl(defLanProfile.getBandCtrl());
        opdo.setStormCtrl(defLanProfile.getStormCtrl());
        opdo.setIgmpSnoopingEnable(true);
        opdo.setSpanningTreeEnable(defLanProfile.getSpanningTreeEnable());
        opdo.setLoopbackDetectEnable(defLanProfile.getLoopbackDetectEnable());
        opdo.setPortIsolationEnable(defLanProfile.getPortIsolationEnable());
    }

    /**
     * Resets an existing LAG in the same way, empties its member ports, and rebuilds its name from
     * its LAG id; for example, LAG id 3 becomes "LAG3".
     */
    private void applyProfileToLag(OswLagDO oldo, String site, LanProfileDO defLanProfile) {
        oldo.setSite(site);
        oldo.setLanProfile(defLanProfile);
        oldo.setProfileOverrideEnable(false);
        oldo.setLagType(1);
        oldo.setName("LAG" + oldo.getLagId());
        oldo.setLinkSpeed(LinkSpeedConst.AUTO.value);
        oldo.setDuplex(DuplexMode.AUTO.value);
        oldo.setBandWidthCtrlType(defLanProfile.getBandWidthCtrlType());
        oldo.setBandCtrl(defLanProfile.getBandCtrl());
        oldo.setStormCtrl(defLanProfile.getStormCtrl());
        oldo.setIgmpSnoopingEnable(true);
        oldo.setSpanningTreeEnable(defLanProfile.getSpanningTreeEnable());
        oldo.setLoopbackDetectEnable(defLanProfile.getLoopbackDetectEnable());
        oldo.setPortIsolationEnable(defLanProfile.getPortIsolationEnable());
        oldo.setPorts(Collections.emptySet());
    }
}
