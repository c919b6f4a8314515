/*
 * Turns a site's transmission rules (static routing, policy routing, port forwarding, session
 * limits, bandwidth control and ALG switches) into device config messages, and turns a device's
 * static routing config back into storage objects. Each public to*Config method calls a private
 * to*Entries method, which builds a one-entry list and calls a fill method. The fill method sends
 * only the entry id for DELETE. For any other operation it copies matching properties, then
 * replaces booleans with device flags and internal ids with device entry ids looked up through the
 * repositories. Static methods handle the conversions that need no lookup.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osg;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.AlgConfig;
import com.jaltatia.omada.device.message.manage.config.osg.BandwidthCtrlConfig;
import com.jaltatia.omada.device.message.manage.config.osg.BandwidthCtrlEntry;
import com.jaltatia.omada.device.message.manage.config.osg.BandwidthCtrlGlobal;
import com.jaltatia.omada.device.message.manage.config.osg.BandwidthPortSettingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.PolicyRoutingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.PolicyRoutingEntry;
import com.jaltatia.omada.device.message.manage.config.osg.PortForwardingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.PortForwardingEntry;
import com.jaltatia.omada.device.message.manage.config.osg.SessionLimitConfig;
import com.jaltatia.omada.device.message.manage.config.osg.SessionLimitEntry;
import com.jaltatia.omada.device.message.manage.config.osg.SessionLimitGlobal;
import com.jaltatia.omada.device.message.manage.config.osg.StaticRoutingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.StaticRoutingEntry;
import com.jaltatia.omada.domain.entity.omada.site.BandwidthCtrlRuleDO;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.OsgStaticRoutingPO;
import com.jaltatia.omada.domain.entity.omada.site.PolicyRoutingDO;
import com.jaltatia.omada.domain.entity.omada.site.PortForwardingDO;
import com.jaltatia.omada.domain.entity.omada.site.SessionLimitRuleDO;
import com.jaltatia.omada.domain.entity.omada.site.TransmissionSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BandwidthPortSettingDO;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.ObjectUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@Slf4j
@KeepClassNameAndSetter
public class TransmissionEncoder {

    /**
     * Injected by Spring, like the three fields below. These repositories translate internal LAN
     * network, IP group, IP-port group and VPN ids to device entry ids and back, and only the
     * non-static methods use them.
     */
    @Autowired
    private LanNetworkRepository lanNetworkRepository;
    @Autowired
    private IPGroupRepository ipGroupRepository;
    @Autowired
    private IPPortGroupRepository ipPortGroupRepository;
    @Autowired
    private VpnRepository vpnRepository;

    /**
     * Always yields a config whose list holds exactly one entry, even for a null route. Unlike the
     * list overload, it never returns null.
     */
    public StaticRoutingConfig toStaticRoutingConfig(OsgStaticRoutingPO osgStaticRoutingPO, OperationType operationType) {
        StaticRoutingConfig staticRoutingConfig = new StaticRoutingConfig();
        staticRoutingConfig.setStaticRoutings(toStaticRoutingEntries(osgStaticRoutingPO, operationType));
        return staticRoutingConfig;
    }

    /**
     * Concatenates one entry per route, in input order. Each route yields exactly one entry, so
     * the merged list is empty only when the input list is empty. In that case null is returned
     * instead of an empty config, so callers must handle null.
     */
    public StaticRoutingConfig toStaticRoutingConfig(List<OsgStaticRoutingPO> osgStaticRoutingPOS,
                                                     OperationType operationType) {
        StaticRoutingConfig staticRoutingConfig = new StaticRoutingConfig();
        List<StaticRoutingEntry> staticRoutings = new ArrayList<>();
        for (OsgStaticRoutingPO osgStaticRoutingPO : osgStaticRoutingPOS) {
            List<StaticRoutingEntry> staticRoutingEntries = toStaticRoutingEntries(osgStaticRoutingPO, operationType);
            staticRoutings.addAll(staticRoutingEntries);
        }
        if (CollectionUtils.isEmpty(staticRoutings)) {
            return null;
        }
        staticRoutingConfig.setStaticRoutings(staticRoutings);
        return staticRoutingConfig;
    }

    /**
     * Static because no lookup is needed. Each ALG switch becomes the string on or off rather than
     * an integer flag.
     */
    public static AlgConfig toAlgConfig(TransmissionSettingDO transmissionSettingDO) {
        AlgConfig algConfig = new AlgConfig();
        algConfig.setFtp(transmissionSettingDO.getFtp() ? "on" : "off");
        algConfig.setH323(transmissionSettingDO.getH323() ? "on" : "off");
        algConfig.setPptp(transmissionSettingDO.getPptp() ? "on" : "off");
        algConfig.setSip(transmissionSettingDO.getSip() ? "on" : "off");
        algConfig.setIpSec(transmissionSettingDO.getIpSec() ? "on" : "off");
        return algConfig;
    }

    /**
     * Always yields a config with exactly one policy entry, even for a null rule.
     */
    public PolicyRoutingConfig toPolicyRoutingConfig(PolicyRoutingDO policyRoutingDO, OperationType operationType) {
        PolicyRoutingConfig policyRoutingConfig = new PolicyRoutingConfig();
        policyRoutingConfig.setPolicyRoutings(toPolicyRoutingEntries(policyRoutingDO, operationType));
        return policyRoutingConfig;
    }

    /**
     * Returns null for an empty input list. Otherwise it merges one entry per rule and reorders
     * the merged list by index before attaching it.
     */
    public PolicyRoutingConfig toPolicyRoutingConfig(List<PolicyRoutingDO> policyRoutingDOS, OperationType operationType) {
        PolicyRoutingConfig policyRoutingConfig = new PolicyRoutingConfig();
        List<PolicyRoutingEntry> policyRoutings = new ArrayList<>();
        for (PolicyRoutingDO policyRoutingDO : policyRoutingDOS) {
            List<PolicyRoutingEntry> policyRoutingEntries = toPolicyRoutingEntries(policyRoutingDO, operationType);
            policyRoutings.addAll(policyRoutingEntries);
        }
        if (CollectionUtils.isEmpty(policyRoutings)) {
            return null;
        }

        // Sorts by ascending index, so indexes 3, 1, 2 come out as 1, 2, 3. The comparator uses
        // explicit comparisons rather than subtraction, so extreme values cannot overflow.
        // List.sort is stable, so entries with equal index keep their input order.
        policyRoutings.sort((entry1, entry2) -> {
            if (entry1.getIndex() > entry2.getIndex()) {
                return 1;
            } else if (entry1.getIndex() < entry2.getIndex()) {
                return -1;
            } else {
                return 0;
            }
        });

        policyRoutingConfig.setPolicyRoutings(policyRoutings);
        return policyRoutingConfig;
    }

    /**
     * Static because port forwarding needs no id lookups. The result always holds one entry.
     */
    public static PortForwardingConfig toPortForwardingConfig(PortForwardingDO portForwardingDO, OperationType operationType) {
        PortForwardingConfig portForwardingConfig = new PortForwardingConfig();
        portForwardingConfig.setSettings(toPortForwardingEntries(portForwardingDO, operationType));
        return portForwardingConfig;
    }

    /**
     * Like the routing overloads, an empty input list yields null rather than an empty config.
     */
    public static PortForwardingConfig toPortForwardingConfig(List<PortForwardingDO> portForwardingDOS, OperationType operationType) {
        PortForwardingConfig portForwardingConfig = new PortForwardingConfig();
        List<PortForwardingEntry> portForwardingEntries = new ArrayList<>();
        for (PortForwardingDO portForwardingDO : portForwardingDOS) {
            List<PortForwardingEntry> portForwardingEntry = toPortForwardingEntries(portForwardingDO, operationType);
            portForwardingEntries.addAll(portForwardingEntry);
        }
        if (CollectionUtils.isEmpty(portForwardingEntries)) {
            return null;
        }
        portForwardingConfig.setSettings(portForwardingEntries);
        return portForwardingConfig;
    }

    /**
     * Carries only the global enable flag and no rules.
     */
    public static SessionLimitConfig toSessionLimitConfig(TransmissionSettingDO transmissionSettingDO) {
        SessionLimitConfig sessionLimitConfig = new SessionLimitConfig();
        SessionLimitGlobal sessionLimitGlobal = new SessionLimitGlobal();
        sessionLimitGlobal.setEnable(transmissionSettingDO.getSessionLimitEnable() ? 1 : 0);
        sessionLimitConfig.setGlobal(sessionLimitGlobal);
        return sessionLimitConfig;
    }

    /**
     * Wraps one session-limit rule as a single-entry rules list.
     */
    public SessionLimitConfig toSessionLimitConfig(SessionLimitRuleDO sessionLimitRuleDO, OperationType operationType) {
        SessionLimitConfig sessionLimitConfig = new SessionLimitConfig();
        sessionLimitConfig.setRules(toSessionLimitEntries(sessionLimitRuleDO, operationType));
        return sessionLimitConfig;
    }

    /**
     * Unlike the routing and port-forwarding overloads, an empty input list yields a config with
     * an empty rules list rather than null.
     */
    public SessionLimitConfig toSessionLimitConfig(List<SessionLimitRuleDO> sessionLimitRuleDOS, OperationType operationType) {
        SessionLimitConfig sessionLimitConfig = new SessionLimitConfig();
        List<SessionLimitEntry> sessionLimitEntries = new ArrayList<>();

        for (SessionLimitRuleDO sessionLimitRuleDO : sessionLimitRuleDOS) {
            List<SessionLimitEntry> sessionLimitRules = toSessionLimitEntries(sessionLimitRuleDO, operationType);
            sessionLimitEntries.addAll(sessionLimitRules);
        }

        sessionLimitConfig.setRules(sessionLimitEntries);
        return sessionLimitConfig;
    }

    /**
     * Builds only the global part of bandwidth control. Boolean.TRUE.equals makes a null switch
     * count as off. The threshold value is passed through unchanged.
     */
    public static BandwidthCtrlConfig toBandwidthCtrlConfig(TransmissionSettingDO transmissionSettingDO) {
        BandwidthCtrlConfig bandwidthCtrlConfig = new BandwidthCtrlConfig();
        BandwidthCtrlGlobal bandwidthCtrlGlobal = new BandwidthCtrlGlobal();
        bandwidthCtrlGlobal.setEnable(Boolean.TRUE.equals(transmissionSettingDO.getBandwidthControlEnable()) ? 1 : 0);
        bandwidthCtrlGlobal.setThreshold(Boolean.TRUE.equals(transmissionSettingDO.getThresholdControlEnable()) ? 1 : 0);
        bandwidthCtrlGlobal.setThresholdLimit(transmissionSettingDO.getThresholdValue());

        List<BandwidthPortSettingDO> bandwidthPortSettings = transmissionSettingDO.getBandwidthPortSettings();
        // Per-port settings are attached only when present. With none, the global object's port
        // list is left unset rather than empty.
        if (!CollectionUtils.isEmpty(bandwidthPortSettings)) {
            List<BandwidthPortSettingConfig> bandwidthPortSettingConfigList = new ArrayList<>(bandwidthPortSettings.size());
            for (BandwidthPortSettingDO bandwidthPortSettingDO : bandwidthPortSettings) {
                BandwidthPortSettingConfig bandwidthPortSettingConfig = new BandwidthPortSettingConfig();
                bandwidthPortSettingConfig.setPortId(bandwidthPortSettingDO.getPortId());
                // Unit code 2 multiplies the value by 1000 and any other unit passes it through.
                // For example, upstream 5 with unit 2 is sent as 5000, while upstream 5 with
                // another unit stays 5.
                if (bandwidthPortSettingDO.getUpstreamBandwidthUnit() == 2) {
                    bandwidthPortSettingConfig.setUp(bandwidthPortSettingDO.getUpstreamBandwidth() * 1000);
                } else {
                    bandwidthPortSettingConfig.setUp(bandwidthPortSettingDO.getUpstreamBandwidth());
                }

                if (bandwidthPortSettingDO.getDownstreamBandwidthUnit() == 2) {
                    bandwidthPortSettingConfig.setDown(bandwidthPortSettingDO.getDownstreamBandwidth() * 1000);
                } else {
                    bandwidthPortSettingConfig.setDown(bandwidthPortSettingDO.getDownstreamBandwidth());
                }

                bandwidthPortSettingConfigList.add(bandwidthPortSettingConfig);
            }
            bandwidthCtrlGlobal.setBandwidthPortSettings(bandwidthPortSettingConfigList);
        }
        bandwidthCtrlConfig.setGlobal(bandwidthCtrlGlobal);
        return bandwidthCtrlConfig;
    }

    /**
     * Wraps one bandwidth rule as a single-entry rules list.
     */
    public BandwidthCtrlConfig toBandwidthCtrlConfig(BandwidthCtrlRuleDO bandwidthCtrlRuleDO, OperationType operationType) {
        BandwidthCtrlConfig bandwidthCtrlConfig = new BandwidthCtrlConfig();
        bandwidthCtrlConfig.setRules(toBandwidthCtrlEntries(bandwidthCtrlRuleDO, operationType));
        return bandwidthCtrlConfig;
    }

    /**
     * The list is sized to the input because each rule yields exactly one entry. An empty input
     * gives an empty rules list, not null.
     */
    public BandwidthCtrlConfig toBandwidthCtrlConfig(List<BandwidthCtrlRuleDO> bandwidthCtrlRuleDOS, OperationType operationType) {
        BandwidthCtrlConfig bandwidthCtrlConfig = new BandwidthCtrlConfig();
        List<BandwidthCtrlEntry> bandwidthCtrlEntries = new ArrayList<>(bandwidthCtrlRuleDOS.size());

        for (BandwidthCtrlRuleDO bandwidthCtrlRuleDO : bandwidthCtrlRuleDOS) {
            List<BandwidthCtrlEntry> bandwidthCtrlEntryList = toBandwidthCtrlEntries(bandwidthCtrlRuleDO, operationType);
            bandwidthCtrlEntries.addAll(bandwidthCtrlEntryList);
        }
        bandwidthCtrlConfig.setRules(bandwidthCtrlEntries);
        return bandwidthCtrlConfig;
    }

    /**
     * The operation is set after filling so the requested operation wins over any same-named
     * property copied from the rule. A null rule still yields an entry that carries only the
     * operation.
     */
    private List<BandwidthCtrlEntry> toBandwidthCtrlEntries(BandwidthCtrlRuleDO bandwidthCtrlRuleDO, OperationType operationType) {
        List<BandwidthCtrlEntry> bandwidthCtrlEntries = new ArrayList<>();
        BandwidthCtrlEntry bandwidthCtrlEntry = new BandwidthCtrlEntry();
        fillBandwidthCtrlEntry(bandwidthCtrlRuleDO, bandwidthCtrlEntry, operationType);
        bandwidthCtrlEntry.setOperation(operationType.getValue());
        bandwidthCtrlEntries.add(bandwidthCtrlEntry);
        return bandwidthCtrlEntries;
    }

    /**
     * A null rule leaves the entry untouched. For DELETE only the entry id is copied. Any other
     * operation copies matching properties, then overrides enable, sources and both bandwidth
     * values.
     */
    private void fillBandwidthCtrlEntry(BandwidthCtrlRuleDO bandwidthCtrlRuleDO,
                                        BandwidthCtrlEntry bandwidthCtrlEntry, OperationType operationType) {
        if (bandwidthCtrlRuleDO == null) {
            return;
        }

        if (OperationType.DELETE.equals(operationType)) {
            bandwidthCtrlEntry.setEntryId(bandwidthCtrlRuleDO.getEntryId());
        } else {
            BeanUtils.copyProperties(bandwidthCtrlRuleDO, bandwidthCtrlEntry);
            // Status is written after the copy so the 1/0 flag replaces any copied value.
            bandwidthCtrlEntry.setEnable(bandwidthCtrlRuleDO.getStatus() ? 1 : 0);
            List<Integer> sourceIds = new ArrayList<>();
            // Source ids are internal ids. Type 0 looks them up as LAN networks and type 1 as IP
            // groups, and the entry id of each record found is sent. Ids with no record contribute
            // nothing. Any other type is logged and leaves the sources empty.
            switch (bandwidthCtrlRuleDO.getSourceType()) {
                case 0:
                    Iterable<LanNetworkDO> lanNetworkDOS = lanNetworkRepository.findByIdIn(bandwidthCtrlRuleDO.getSourceIds());
                    for (LanNetworkDO lanNetworkDO : lanNetworkDOS) {
                        sourceIds.add(lanNetworkDO.getEntryId());
                    }
                    break;
                case 1:
                    Iterable<IPGroupDO> ipGroupDOS = ipGroupRepository.findByIdIn(bandwidthCtrlRuleDO.getSourceIds());
                    for (IPGroupDO ipGroupDO : ipGroupDOS) {
                        sourceIds.add(ipGroupDO.getEntryId());
                    }
                    break;
                default:
                    log.error("Invalid parameter [sourceType],value:{}", bandwidthCtrlRuleDO.getSourceType());
            }
            bandwidthCtrlEntry.setSources(sourceIds);

            // Same scaling as the per-port settings: unit code 2 multiplies by 1000, so downstream
            // 20 with unit 2 becomes 20000.
            if (bandwidthCtrlRuleDO.getUpstreamBandwidthUnit() == 2) {
                bandwidthCtrlEntry.setUp(bandwidthCtrlRuleDO.getUpstreamBandwidth() * 1000);
            } else {
                bandwidthCtrlEntry.setUp(bandwidthCtrlRuleDO.getUpstreamBandwidth());
            }

            if (bandwidthCtrlRuleDO.getDownstreamBandwidthUnit() == 2) {
                bandwidthCtrlEntry.setDown(bandwidthCtrlRuleDO.getDownstreamBandwidth() * 1000);
            } else {
                bandwidthCtrlEntry.setDown(bandwidthCtrlRuleDO.getDownstreamBandwidth());
            }
        }
    }


    /**
     * The operation is set after filling so a copied property cannot replace it. The list always
     * has one entry.
     */
    private List<SessionLimitEntry> toSessionLimitEntries(SessionLimitRuleDO sessionLimitRuleDO, OperationType operationType) {
        List<SessionLimitEntry> sessionLimitEntries = new ArrayList<>();
        SessionLimitEntry sessionLimitEntry = new SessionLimitEntry();
        fillSessionLimitEntry(sessionLimitRuleDO, sessionLimitEntry, operationType);
        sessionLimitEntry.setOperation(operationType.getValue());
        sessionLimitEntries.add(sessionLimitEntry);
        return sessionLimitEntries;
    }

    /**
     * Same pattern as the bandwidth fill: a null rule leaves the entry untouched, DELETE sends
     * only the entry id, and other operations copy properties, set enable and translate sources.
     */
    private void fillSessionLimitEntry(SessionLimitRuleDO sessionLimitRuleDO, SessionLimitEntry sessionLimitEntry,
                                       OperationType operationType) {
        if (sessionLimitRuleDO == null) {
            return;
        }

        if (OperationType.DELETE.equals(operationType)) {
            sessionLimitEntry.setEntryId(sessionLimitRuleDO.getEntryId());
        } else {
            BeanUtils.copyProperties(sessionLimitRuleDO, sessionLimitEntry);
            sessionLimitEntry.setEnable(sessionLimitRuleDO.getStatus() ? 1 : 0);
            List<Integer> sourceIds = new ArrayList<>();
            // Type 0 resolves LAN networks and type 1 resolves IP groups to their entry ids. Any
            // other type is logged and sends an empty source list.
            switch (sessionLimitRuleDO.getSourceType()) {
                case 0:
                    Iterable<LanNetworkDO> lanNetworkDOS = lanNetworkRepository.findByIdIn(sessionLimitRuleDO.getSourceIds());
                    for (LanNetworkDO lanNetworkDO : lanNetworkDOS) {
                        sourceIds.add(lanNetworkDO.getEntryId());
                    }
                    break;
                case 1:
                    Iterable<IPGroupDO> ipGroupDOS = ipGroupRepository.findByIdIn(sessionLimitRuleDO.getSourceIds());
                    for (IPGroupDO ipGroupDO : ipGroupDOS) {
                        sourceIds.add(ipGroupDO.getEntryId());
                    }
                    break;
                default:
                    log.error("Invalid parameter [sourceType],value:{}", sessionLimitRuleDO.getSourceType());
            }
            sessionLimitEntry.setSources(sourceIds);
        }
    }

    /**
     * Builds a one-entry list for a route and sets the operation after the fill so it is not
     * replaced by a copied property.
     */
    private List<StaticRoutingEntry> toStaticRoutingEntries(OsgStaticRoutingPO osgStaticRoutingPO, OperationType operationType) {
        List<StaticRoutingEntry> staticRoutingEntries = new ArrayList<>();
        StaticRoutingEntry staticRoutingEntry = new StaticRoutingEntry();
        fillStaticRoutingEntry(osgStaticRoutingPO, staticRoutingEntry, operationType);
        staticRoutingEntry.setOperation(operationType.getValue());
        staticRoutingEntries.add(staticRoutingEntry);
        return staticRoutingEntries;
    }

    /**
     * A null route leaves the entry untouched. DELETE copies only the entry id.
     */
    private void fillStaticRoutingEntry(OsgStaticRoutingPO osgStaticRoutingPO, StaticRoutingEntry staticRoutingEntry,
                                        OperationType operationType) {
        if (osgStaticRoutingPO == null) {
            return;
        }
        if (OperationType.DELETE.equals(operationType)) {
            staticRoutingEntry.setEntryId(osgStaticRoutingPO.getEntryId());
        } else {
            BeanUtils.copyProperties(osgStaticRoutingPO, staticRoutingEntry);
            // Status becomes 1 or 0 after the copy. With no interface type, the method stops here,
            // and interfaceId keeps whatever the copy put there.
            staticRoutingEntry.setStatus(osgStaticRoutingPO.getStatus() ? 1 : 0);
            if (osgStaticRoutingPO.getInterfaceType() == null) {
                return;
            }
            // Type 0 sends the WAN port id directly. Type 1 resolves the LAN network by internal
            // id to its entry id. Types 2 and 3 share a VPN lookup. When a lookup finds nothing,
            // interfaceId is not set here.
            switch (osgStaticRoutingPO.getInterfaceType()) {
                case 0:
                    staticRoutingEntry.setInterfaceId(osgStaticRoutingPO.getInterfaceWanPortId());
                    break;
                case 1:
                    LanNetworkDO lanNetworkDO = lanNetworkRepository.findById(osgStaticRoutingPO.getInterfaceNetId()).orElse(null);
                    if (lanNetworkDO != null) {
                        staticRoutingEntry.setInterfaceId(lanNetworkDO.getEntryId());
                    }
                    break;
                case 2:
                case 3:
                    vpnRepository.findById(osgStaticRoutingPO.getVpnId())
                            .ifPresent(vpnDO -> staticRoutingEntry.setInterfaceId(vpnDO.getEntryId()));
                    break;
                default:
                    log.error("Invalid parameter [interfaceType],value:{}", osgStaticRoutingPO.getInterfaceType());
            }

        }
    }

    /**
     * Builds a one-entry list for a policy rule. The operation is written last so it wins over
     * copied properties.
     */
    private List<PolicyRoutingEntry> toPolicyRoutingEntries(PolicyRoutingDO policyRoutingDO, OperationType operationType) {
        List<PolicyRoutingEntry> policyRoutingEntries = new ArrayList<>();
        PolicyRoutingEntry policyRoutingEntry = new PolicyRoutingEntry();
        fillPolicyRoutingEntry(policyRoutingDO, policyRoutingEntry, operationType);
        policyRoutingEntry.setOperation(operationType.getValue());
        policyRoutingEntries.add(policyRoutingEntry);
        return policyRoutingEntries;
    }

    /**
     * A WAN port id, when present, is used directly and takes priority over the VPN. Otherwise the
     * VPN is found by the rule's site and VPN id, and its entry id becomes the interface.
     */
    private void fillPolicyRoutingInterface(PolicyRoutingDO policyRoutingDO, PolicyRoutingEntry policyRoutingEntry) {
        if (policyRoutingDO.getWanPortId() != null) {
            policyRoutingEntry.setInterfaceId(policyRoutingDO.getWanPortId());
        } else {
            VpnDO vpnDO = vpnRepository.findBySiteAndId(policyRoutingDO.getSite(), policyRoutingDO.getVpnId());
            policyRoutingEntry.setInterfaceId(vpnDO.getEntryId());
        }
    }

    /**
     * A null rule leaves the entry untouched and DELETE sends only the entry id. Otherwise status
     * and backup interface become 1/0, the interface is chosen, and source and destination ids are
     * translated.
     */
    private void fillPolicyRoutingEntry(PolicyRoutingDO policyRoutingDO, PolicyRoutingEntry
            policyRoutingEntry, OperationType operationType) {
        if (policyRoutingDO == null) {
            return;
        }
        if (OperationType.DELETE.equals(operationType)) {
            policyRoutingEntry.setEntryId(policyRoutingDO.getEntryId());
        } else {
            BeanUtils.copyProperties(policyRoutingDO, policyRoutingEntry);
            policyRoutingEntry.setStatus(policyRoutingDO.getStatus() ? 1 : 0);
            policyRoutingEntry.setBackupInterface(policyRoutingDO.getBackupInterface() ? 1 : 0);
            fillPolicyRoutingInterface(policyRoutingDO, policyRoutingEntry);
            List<Integer> sourceIds = new ArrayList<>();
            // Type 0 maps LAN networks, type 1 IP groups and type 2 IP-port groups to their entry
            // ids. Ids with no record are dropped, and any other type is logged and sends an empty
            // list.
            switch (policyRoutingDO.getSourceType()) {
                case 0:
                    Iterable<LanNetworkDO> lanNetworkDOS = lanNetworkRepository.findByIdIn(policyRoutingDO.getSourceIds());
                    for (LanNetworkDO lanNetworkDO : lanNetworkDOS) {
                        sourceIds.add(lanNetworkDO.getEntryId());
                    }
                    break;
                case 1:
                    Iterable<IPGroupDO> ipGroupDOS = ipGroupRepository.findByIdIn(policyRoutingDO.getSourceIds());
                    for (IPGroupDO ipGroupDO : ipGroupDOS) {
                        sourceIds.add(ipGroupDO.getEntryId());
                    }
                    break;
                case 2:
                    Iterable<IPPortGroupDO> ipPortGroupDOS = ipPortGroupRepository.findByIdIn(policyRoutingDO.getSourceIds());
                    for (IPPortGroupDO ipPortGroupDO : ipPortGroupDOS) {
                        sourceIds.add(ipPortGroupDO.getEntryId());
                    }
                    break;
                default:
                    log.error("Invalid parameter [sourceType],value:{}", policyRoutingDO.getSourceType());

            }
            policyRoutingEntry.setSourceId(sourceIds);
            List<Integer> destinationIds = new ArrayList<>();
            // Destinations use the same three type codes as sources, chosen independently of the
            // source type.
            switch (policyRoutingDO.getDestinationType()) {
                case 0:
                    Iterable<LanNetworkDO> lanNetworkDOS = lanNetworkRepository.findByIdIn(policyRoutingDO.getDestinationIds());
                    for (LanNetworkDO lanNetworkDO : lanNetworkDOS) {
                        destinationIds.add(lanNetworkDO.getEntryId());
                    }
                    break;
                case 1:
                    Iterable<IPGroupDO> ipGroupDOS = ipGroupRepository.findByIdIn(policyRoutingDO.getDestinationIds());
                    for (IPGroupDO ipGroupDO : ipGroupDOS) {
                        destinationIds.add(ipGroupDO.getEntryId());
                    }
                    break;
                case 2:
                    Iterable<IPPortGroupDO> ipPortGroupDOS = ipPortGroupRepository.findByIdIn(policyRoutingDO.getDestinationIds());
                    for (IPPortGroupDO ipPortGroupDO : ipPortGroupDOS) {
                        destinationIds.add(ipPortGroupDO.getEntryId());
                    }
                    break;
                default:
                    log.error("Invalid parameter [DestinationType],value:{}", policyRoutingDO.getDestinationType());

            }
            policyRoutingEntry.setDestinationId(destinationIds);
        }
    }


    /**
     * Static and lookup-free. The list holds a single entry whose operation is set after the fill.
     */
    private static List<PortForwardingEntry> toPortForwardingEntries(PortForwardingDO portForwardingDO, OperationType operationType) {
        List<PortForwardingEntry> portForwardingEntries = new ArrayList<>(2);
        PortForwardingEntry portForwardingEntry = new PortForwardingEntry();
        fillPortForwardingEntry(portForwardingDO, portForwardingEntry, operationType);
        portForwardingEntry.setOperation(operationType.getValue());
        portForwardingEntries.add(portForwardingEntry);
        return portForwardingEntries;
    }

    /**
     * DELETE sends only the entry id. Otherwise enable becomes the string on or off, while DMZ
     * becomes the integer 1 or 0.
     */
    private static void fillPortForwardingEntry(PortForwardingDO portForwardingDO, PortForwardingEntry portForwardingEntry,
                                                OperationType operationType) {
        if (portForwardingDO == null) {
            return;
        }
        if (OperationType.DELETE.equals(operationType)) {
            portForwardingEntry.setEntryId(portForwardingDO.getEntryId());
        } else {
            BeanUtils.copyProperties(portForwardingDO, portForwardingEntry);
            portForwardingEntry.setEnable(portForwardingDO.getStatus() ? "on" : "off");
            portForwardingEntry.setDMZ(portForwardingDO.getDMZ() ? 1 : 0);
        }
    }

    /**
     * Reverses the static-routing encoding for one site, producing one storage object per device
     * entry in order. A null config or an empty route list returns Collections.emptyList, which
     * cannot be modified.
     */
    public List<OsgStaticRoutingPO> toStaticRoutingPOs(String site, StaticRoutingConfig
            staticRoutingConfig) {

        if (staticRoutingConfig == null || CollectionUtils.isEmpty(staticRoutingConfig.getStaticRoutings())) {
            return Collections.emptyList();
        }

        List<StaticRoutingEntry> staticRoutings = staticRoutingConfig.getStaticRoutings();
        List<OsgStaticRoutingPO> osgIspLoadBalancingEntries = new ArrayList<>(staticRoutings.size());
        for (StaticRoutingEntry staticRoutingEntry : staticRoutings) {
            OsgStaticRoutingPO osgStaticRoutingPO = new OsgStaticRoutingPO();
            osgStaticRoutingPO.setSite(site);
            fillStaticRoutingPO(site, staticRoutingEntry, osgStaticRoutingPO);
            osgIspLoadBalancingEntries.add(osgStaticRoutingPO);
        }
        return osgIspLoadBalancingEntries;
    }

    /**
     * Status becomes true only when the entry's status equals 1, and ObjectUtils.equals makes a
     * null status false. Interface mapping mirrors fillStaticRoutingEntry, but looks records up by
     * site and device entry id to get internal ids.
     */
    private void fillStaticRoutingPO(String site, StaticRoutingEntry staticRoutingEntry, OsgStaticRoutingPO
            osgStaticRoutingPO) {
        BeanUtils.copyProperties(staticRoutingEntry, osgStaticRoutingPO);
        osgStaticRoutingPO.setStatus(ObjectUtils.equals(staticRoutingEntry.getStatus(), 1));
        if (staticRoutingEntry.getInterfaceType() == null) {
            return;
        }
        // Type 0 stores the interface id as the WAN port id. Type 1 stores the internal id of the
        // site's LAN network with that entry id. Types 2 and 3 store the matching VPN's internal
        // id. A missing record leaves the field unset.
        switch (staticRoutingEntry.getInterfaceType()) {
            case 0:
                osgStaticRoutingPO.setInterfaceWanPortId(staticRoutingEntry.getInterfaceId());
                break;
            case 1:
                LanNetworkDO lanNetworkDO = lanNetworkRepository.findBySiteAndEntryId(site, staticRoutingEntry.getInterfaceId());
                if (lanNetworkDO != null) {
                    osgStaticRoutingPO.setInterfaceNetId(lanNetworkDO.getId());
                }
                break;
            case 2:
            case 3:
                VpnDO vpnDO = vpnRepository.findBySiteAndEntryId(site, staticRoutingEntry.getInterfaceId());
                if (vpnDO != null) {
                    osgStaticRoutingPO.setVpnId(vpnDO.getId());
                }
                break;
            default:
                log.error("Invalid parameter [interfaceType],value:{}", staticRoutingEntry.getInterfaceType());
        }
    }

}
