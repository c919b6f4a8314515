/*
 * Encodes stored ACL records into OswAclConfig messages for OSW devices, turning source,
 * destination and VLAN network ids into device entry ids through the injected repositories.
 * encodeAcl and encodeAcls produce one entry per ACL with the requested operation.
 * encodeCustomPortAcls builds a per-device-MAC map for ACLs bound to custom ports, comparing
 * against the old ACL passed in to choose add or delete. encodeAclsForMac collects the enabled
 * ACLs that apply to one device. Entry contents come from fillAclEntry, which copies same-named
 * properties and then sets source, destination, network id and ether type.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osw;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswAclConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswAclEntry;
import com.jaltatia.omada.domain.entity.omada.site.AclDO;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.AclPortDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacFilterDO;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.MacFilterRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Description: acl -> OswAclConfig
 */
@KeepClassNameAndSetter
public class OswAclEncoder {

    /**
     * The repositories are field-injected by Spring, so an instance built with new has null
     * repositories and fails in fillAclEntry on any non-delete call.
     */
    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    @Autowired
    private IPGroupRepository ipGroupRepository;

    @Autowired
    private IPPortGroupRepository ipPortGroupRepository;

    @Autowired
    private MacFilterRepository macFilterRepository;

    private static final Logger logger = LoggerFactory.getLogger(OswAclEncoder.class);

    public OswAclConfig encodeAcl(AclDO acl, OperationType operationType) {
        OswAclConfig aclConfig = new OswAclConfig();
        List<OswAclEntry> aclEntries = encodeAclEntries(acl, operationType);
        aclConfig.setAcls(aclEntries);
        return aclConfig;
    }

    /**
     * Returns null when acls is empty; each ACL adds exactly one entry, so any non-empty list
     * gives a config.
     */
    public OswAclConfig encodeAcls(List<AclDO> acls, OperationType operationType) {
        OswAclConfig aclConfig = new OswAclConfig();
        List<OswAclEntry> entries = new ArrayList<>();
        for (AclDO acl : acls) {
            List<OswAclEntry> aclEntries = encodeAclEntries(acl, operationType);
            entries.addAll(aclEntries);
        }
        if (CollectionUtils.isEmpty(entries)) {
            return null;
        }
        aclConfig.setAcls(entries);
        return aclConfig;
    }

    /**
     * Returns one config per device MAC, or null when the ACL is not bound to custom ports. Ports
     * whose MAC is new relative to oldAcl are sent as add, and the rest use the given operation.
     * MACs found only in oldAcl get a delete entry.
     */
    public Map<String, OswAclConfig> encodeCustomPortAcls(AclDO acl, OperationType operationType, AclDO oldAcl) {
        // binding type 1: custom ports
        if (acl.getBindingType() != 1) {
            logger.error("Acl binding type is not [Custom ports].");
            return null;
        }
        // One entry is filled once and then changed per port; each config receives a clone taken
        // after that port's operation and ids are set.
        OswAclEntry aclEntry = new OswAclEntry();
        fillAclEntry(acl, aclEntry, operationType);

        Map<String, OswAclConfig> macToPortConfigMap = new HashMap<>();
        for (AclPortDO aclPort : acl.getCustomAclPorts()) {
            // With no oldAcl the check is false, so every port takes the given operation; for
            // example, with old MACs {A} and new {A,B}, A keeps the operation and B is sent as
            // ADD.
            if (isMacNotInOtherAcl(aclPort, oldAcl)) {
                aclEntry.setOperation(OperationType.ADD.getValue());
            } else {
                aclEntry.setOperation(operationType.getValue());
            }
            List<OswAclEntry> aclEntries = new ArrayList<>();
            aclEntry.setPortIds(aclPort.getCustomPortIds());
            aclEntry.setLagIds(aclPort.getCustomLagIds());
            aclEntries.add((OswAclEntry) aclEntry.clone());
            OswAclConfig aclConfig = new OswAclConfig();
            aclConfig.setAcls(aclEntries);
            macToPortConfigMap.put(aclPort.getMac(), aclConfig);

        }

        // A MAC in oldAcl but not in acl gets a delete that carries only acl's entry id, removing
        // the ACL from that device.
        if (oldAcl != null) {
            for (AclPortDO oldAclPort : oldAcl.getCustomAclPorts()) {
                if (isMacNotInAcl(acl, oldAclPort)) {
                    OswAclEntry oswAclEntry = new OswAclEntry();
                    oswAclEntry.setOperation(OperationType.DELETE.getValue());
                    oswAclEntry.setEntryId(acl.getEntryId());
                    OswAclConfig aclConfig = new OswAclConfig();
                    aclConfig.setAcls(Collections.singletonList(oswAclEntry));
                    macToPortConfigMap.put(oldAclPort.getMac(), aclConfig);
                }
            }
        }
        return macToPortConfigMap;
    }

    /**
     * Builds the full add set for one device. ACLs whose status is not TRUE, including null, are
     * skipped. A custom-port ACL contributes only its binding for this MAC, and any other ACL is
     * added whole. The method always returns a config, possibly with an empty list.
     */
    public OswAclConfig encodeAclsForMac(String mac, List<AclDO> acls) {
        OswAclConfig aclConfig = new OswAclConfig();
        List<OswAclEntry> entries = new ArrayList<>();
        for (AclDO acl : acls) {
            if (!Boolean.TRUE.equals(acl.getStatus())) {
                continue;
            }
            if (Objects.equals(1, acl.getBindingType())) {
                for (AclPortDO aclPort : acl.getCustomAclPorts()) {
                    if (Objects.equals(mac, aclPort.getMac())) {
                        OswAclEntry aclEntry = new OswAclEntry();
                        fillAclEntry(acl, aclEntry, OperationType.ADD);
                        aclEntry.setOperation(OperationType.ADD.getValue());
                        aclEntry.setPortIds(aclPort.getCustomPortIds());
                        aclEntry.setLagIds(aclPort.getCustomLagIds());
                        entries.add(aclEntry);
                        // Only the first binding that matches this MAC is used for each ACL.
                        break;
                    }
                }
            } else {
                entries.addAll(encodeAclEntries(acl, OperationType.ADD));
            }
        }
        aclConfig.setAcls(entries);
        return aclConfig;
    }

    /**
     * True when no custom port of acl has the old port's MAC.
     */
    private static boolean isMacNotInAcl(AclDO acl, AclPortDO oldAclPort) {
        boolean ret = true;
        for (AclPortDO aclPort : acl.getCustomAclPorts()) {
            if (Objects.equals(aclPort.getMac(), oldAclPort.getMac())) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * A null oldAcl counts as the MAC being already known, so callers keep the requested operation
     * instead of forcing add.
     */
    private static boolean isMacNotInOtherAcl(AclPortDO aclPort, AclDO oldAcl) {
        if (oldAcl == null) {
            return false;
        }
        boolean ret = true;
        for (AclPortDO oldAclPort : oldAcl.getCustomAclPorts()) {
            if (Objects.equals(aclPort.getMac(), oldAclPort.getMac())) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * Always returns a one-element list, with the operation set after the entry is filled.
     */
    private List<OswAclEntry> encodeAclEntries(AclDO acl, OperationType operationType) {
        List<OswAclEntry> aclEntries = new ArrayList<>();
        OswAclEntry aclEntry = new OswAclEntry();
        fillAclEntry(acl, aclEntry, operationType);
        aclEntry.setOperation(operationType.getValue());
        aclEntries.add(aclEntry);
        return aclEntries;
    }

    /**
     * Does nothing for a null acl and sets only the entry id for a delete. Otherwise it copies
     * same-named properties from acl. It then maps source and destination ids by type to entry
     * ids: 0 LAN network, 1 IP group, 2 IP-port group, 3 MAC filter.
     */
    private void fillAclEntry(AclDO acl, OswAclEntry aclEntry, OperationType operationType) {
        if (acl == null) {
            return;
        }

        if (OperationType.DELETE.equals(operationType)) {
            aclEntry.setEntryId(acl.getEntryId());
            return;
        }

        BeanUtils.copyProperties(acl, aclEntry);

        List<Integer> entryIds = new ArrayList<>();
        // An unknown type only logs, leaving source as copyProperties left it.
        switch (acl.getSourceType()) {
            case 0: {
                List<LanNetworkDO> lanNets = lanNetworkRepository.findByIdIn(acl.getSourceIds());
                for (LanNetworkDO lanNet : lanNets) {
                    entryIds.add(lanNet.getEntryId());
                }
                aclEntry.setSource(entryIds);
                break;
            }
            case 1: {
                List<IPGroupDO> ipGroups = ipGroupRepository.findByIdIn(acl.getSourceIds());
                for (IPGroupDO ipGroup : ipGroups) {
                    entryIds.add(ipGroup.getEntryId());
                }
                aclEntry.setSource(entryIds);
                break;
            }
            case 2: {
                List<IPPortGroupDO> ipPortGroups = ipPortGroupRepository.findByIdIn(acl.getSourceIds());
                for (IPPortGroupDO ipPortGroup : ipPortGroups) {
                    entryIds.add(ipPortGroup.getEntryId());
                }
                aclEntry.setSource(entryIds);
                break;
            }
            case 3: {
                List<MacFilterDO> macFilters = macFilterRepository.findByIdIn(acl.getSourceIds());
                for (MacFilterDO macFilter : macFilters) {
                    entryIds.add(macFilter.getEntryId());
                }
                aclEntry.setSource(entryIds);
                break;
            }
            default:
                logger.error("Invalid parameter [sourceType],value:{}", acl.getSourceType());
        }


        // A fresh list is needed because the old one is already set as the source, and adding to
        // it would change the source too.
        entryIds = new ArrayList<>();
        switch (acl.getDestinationType()) {
            case 0: {
                List<LanNetworkDO> lanNets = lanNetworkRepository.findByIdIn(acl.getDestinationIds());
                for (LanNetworkDO lanNet : lanNets) {
                    entryIds.add(lanNet.getEntryId());
                }
                aclEntry.setDestination(entryIds);
                break;
            }
            case 1: {
                List<IPGroupDO> ipGroups = ipGroupRepository.findByIdIn(acl.getDestinationIds());
                for (IPGroupDO ipGroup : ipGroups) {
                    entryIds.add(ipGroup.getEntryId());
                }
                aclEntry.setDestination(entryIds);
                break;
            }
            case 2: {
                List<IPPortGroupDO> ipPortGroups = ipPortGroupRepository.findByIdIn(acl.getDestinationIds());
                for (IPPortGroupDO ipPortGroup : ipPortGroups) {
                    entryIds.add(ipPortGroup.getEntryId());
                }
                aclEntry.setDestination(entryIds);
                break;
            }
            case 3: {
                List<MacFilterDO> macFilters = macFilterRepository.findByIdIn(acl.getDestinationIds());
                for (MacFilterDO macFilter : macFilters) {
                    entryIds.add(macFilter.getEntryId());
                }
                aclEntry.setDestination(entryIds);
                break;
            }
            default:
                logger.error("Invalid parameter [destinationType],value:{}", acl.getDestinationType());
        }


        // binding type 2: bound to a VLAN network
        if (acl.getBindingType() == 2) {
            // If the VLAN network is not found, the method returns here, so neither the network id
            // nor the ether type is set.
            LanNetworkDO lanNet = lanNetworkRepository.findById(acl.getVlanNetworkId()).orElse(null);
            if (lanNet == null) {
                return;
            }
            aclEntry.setNetworkId(lanNet.getEntryId());
        }
        // Ether type is sent only when present and its enable flag is TRUE; a null flag counts as
        // disabled.
        if (acl.getEtherType() != null && BooleanUtils.isTrue(acl.getEtherType().getEnable())) {
            aclEntry.setEtherType(acl.getEtherType().getValue());
        }
    }

}
