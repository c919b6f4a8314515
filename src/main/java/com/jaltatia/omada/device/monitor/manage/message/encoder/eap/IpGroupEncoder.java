/*
 * Converts IP groups and IP-port groups into the entry lists of device configuration messages,
 * tagging each entry with the numeric value of an operation type. The single-group methods always
 * return a config, while the list methods merge the entries of every group and return null when
 * nothing results, so callers must handle null. Each group yields exactly one entry: a delete
 * entry holds only its id and operation, and other operations also carry subnets formatted by
 * IpSubnetFormatter and, for port groups, [start, end] port pairs.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.eap;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.device.message.manage.config.eap.IpGroupConfig;
import com.jaltatia.omada.device.message.manage.config.eap.IpGroupEntry;
import com.jaltatia.omada.device.message.manage.config.eap.IpPortGroupConfig;
import com.jaltatia.omada.device.message.manage.config.eap.IpPortGroupEntry;
import com.jaltatia.omada.device.monitor.manage.message.encoder.IpSubnetFormatter;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.shiro.util.CollectionUtils;

/**
 * Holds only static helpers; the private constructor below keeps it from being created.
 */
public class IpGroupEncoder {

    private IpGroupEncoder() {
    }

    public static IpGroupConfig toIpGroupConfig(IPGroupDO ipGroup, OperationType operationType) {
        IpGroupConfig config = new IpGroupConfig();
        config.setIpGroups(buildGroupEntries(ipGroup, operationType.getValue()));
        return config;
    }

    public static IpGroupConfig toIpGroupConfigs(List<IPGroupDO> ipGroups, OperationType operationType) {
        IpGroupConfig config = new IpGroupConfig();
        // Sized for one entry per group, which is what buildGroupEntries returns.
        List<IpGroupEntry> ipGroupEntries = new ArrayList<>(ipGroups.size());
        for (IPGroupDO ipGroup : ipGroups) {
            ipGroupEntries.addAll(buildGroupEntries(ipGroup, operationType.getValue()));
        }
        if (CollectionUtils.isEmpty(ipGroupEntries)) {
            return null;
        }
        config.setIpGroups(ipGroupEntries);
        return config;
    }

    public static IpPortGroupConfig toIpPortGroupConfig(IPPortGroupDO ipPortGroup, OperationType operationType) {
        IpPortGroupConfig config = new IpPortGroupConfig();
        config.setIpPortGroups(buildPortGroupEntries(ipPortGroup, operationType.getValue()));
        return config;
    }

    public static IpPortGroupConfig toIpPortGroupConfigs(List<IPPortGroupDO> ipPortGroups, OperationType operationType) {
        IpPortGroupConfig config = new IpPortGroupConfig();
        List<IpPortGroupEntry> ipPortGroupEntries = new ArrayList<>(ipPortGroups.size());
        for (IPPortGroupDO ipPortGroup : ipPortGroups) {
            ipPortGroupEntries.addAll(buildPortGroupEntries(ipPortGroup, operationType.getValue()));
        }
        if (CollectionUtils.isEmpty(ipPortGroupEntries)) {
            return null;
        }
        config.setIpPortGroups(ipPortGroupEntries);
        return config;
    }

    /**
     * Returns a mutable one-element list; Objects.equals lets a null operation pass as a
     * non-delete, so subnets are still filled.
     */
    public static List<IpGroupEntry> buildGroupEntries(IPGroupDO ipGroup, Integer operation) {
        List<IpGroupEntry> entries = new ArrayList<>(7);
        IpGroupEntry entry = new IpGroupEntry();
        entry.setEntryId(ipGroup.getEntryId());
        entry.setOperation(operation);
        // a delete entry carries only its id
        if (Objects.equals(operation, OperationType.DELETE.getValue())) {
            entries.add(entry);
            return entries;
        }
        entry.setIpSubnets(IpSubnetFormatter.toSubnetStrings(ipGroup.getIpList()));
        entries.add(entry);
        return entries;
    }

    public static List<IpPortGroupEntry> buildPortGroupEntries(IPPortGroupDO ipPortGroup, Integer operation) {
        List<IpPortGroupEntry> entries = new ArrayList<>(7);
        IpPortGroupEntry entry = new IpPortGroupEntry();
        entry.setEntryId(ipPortGroup.getEntryId());
        entry.setOperation(operation);
        // a delete entry carries only its id
        if (Objects.equals(operation, OperationType.DELETE.getValue())) {
            entries.add(entry);
            return entries;
        }
        entry.setIpSubnets(IpSubnetFormatter.toSubnetStrings(ipPortGroup.getIpList()));
        List<List<Integer>> portRanges = new ArrayList<>(7);
        // Each element of the port list must be a String, since the raw cast does not check
        // element types.
        for (String port : (List<String>) (List) ipPortGroup.getPortList()) {
            // each port becomes a [start, end] pair; a single port uses itself for both
            List<Integer> portRange = new ArrayList<>(2);
            // Examples: "80" gives [80, 80]; "1000-2000" gives [1000, 2000]; "5000-" splits to one
            // part, since split drops the trailing empty string, and gives [5000, 5000].
            // Non-numeric text throws NumberFormatException.
            if (port.contains("-")) {
                String[] ranges = port.split("-");
                portRange.add(Integer.valueOf(ranges[0]));
                if (ranges.length > 1) {
                    portRange.add(Integer.valueOf(ranges[1]));
                } else {
                    portRange.add(Integer.valueOf(ranges[0]));
                }
            } else {
                portRange.add(Integer.valueOf(port));
                portRange.add(Integer.valueOf(port));
            }
            portRanges.add(portRange);
        }
        entry.setPortRanges(portRanges);
        entries.add(entry);
        return entries;
    }
}
