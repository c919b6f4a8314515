/*
 * Builds OSG IP-group and IP-port-group configs from stored group records, each tagged with an
 * operation code. The single-record methods wrap the list from the matching build method directly.
 * The list methods join the entries of every record and return null when nothing results. Each
 * build method yields exactly one entry with the record's entry id and operation. For a delete it
 * stops there; otherwise it adds the formatted subnets and, for port groups, the parsed port
 * ranges.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osg;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.device.message.manage.config.osg.OsgIpGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgIpGroupEntry;
import com.jaltatia.omada.device.message.manage.config.osg.OsgIpPortGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgIpPortGroupEntry;
import com.jaltatia.omada.device.monitor.manage.message.encoder.IpSubnetFormatter;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.util.CollectionUtils;

public class OsgIpGroupEncoder {

    private OsgIpGroupEncoder() {
    }

    public static OsgIpGroupConfig encodeIpGroup(
            IPGroupDO ipGroupDO, OperationType operation) {
        OsgIpGroupConfig ipGroupConfig = new OsgIpGroupConfig();
        List<OsgIpGroupEntry> ipGroupEntries = buildIpGroupEntries(
                ipGroupDO, operation.getValue());
        ipGroupConfig.setIpGroups(ipGroupEntries);
        return ipGroupConfig;
    }

    public static OsgIpGroupConfig encodeIpGroups(List<IPGroupDO> ipGroups, OperationType operation) {
        OsgIpGroupConfig ipGroupConfig = new OsgIpGroupConfig();
        List<OsgIpGroupEntry> ipGroupEntries = new ArrayList<>(ipGroups.size());
        for (IPGroupDO ipGroupDO : ipGroups) {
            ipGroupEntries.addAll(
                    buildIpGroupEntries(ipGroupDO, operation.getValue()));
        }
        // An empty input list gives null rather than a config with no groups; since each record
        // adds one entry, any non-empty list gives a config.
        if (CollectionUtils.isEmpty(ipGroupEntries)) {
            return null;
        }
        ipGroupConfig.setIpGroups(ipGroupEntries);
        return ipGroupConfig;
    }

    public static OsgIpPortGroupConfig encodeIpPortGroup(
            IPPortGroupDO ipPortGroupDO, OperationType operation) {
        OsgIpPortGroupConfig ipPortGroupConfig = new OsgIpPortGroupConfig();
        List<OsgIpPortGroupEntry> ipPortGroupEntries = buildIpPortGroupEntries(
                ipPortGroupDO, operation.getValue());
        ipPortGroupConfig.setIpPortGroups(ipPortGroupEntries);
        return ipPortGroupConfig;
    }

    public static OsgIpPortGroupConfig encodeIpPortGroups(
            List<IPPortGroupDO> ipPortGroupDOs, OperationType operation) {
        OsgIpPortGroupConfig ipPortGroupConfig = new OsgIpPortGroupConfig();
        List<OsgIpPortGroupEntry> ipPortGroupEntries = new ArrayList<>(ipPortGroupDOs.size());
        for (IPPortGroupDO ipPortGroupDO : ipPortGroupDOs) {
            ipPortGroupEntries.addAll(
                    buildIpPortGroupEntries(ipPortGroupDO, operation.getValue()));
        }
        // Same null-on-empty rule as for IP groups.
        if (CollectionUtils.isEmpty(ipPortGroupEntries)) {
            return null;
        }
        ipPortGroupConfig.setIpPortGroups(ipPortGroupEntries);
        return ipPortGroupConfig;
    }

    /**
     * Returns a new mutable list holding a single entry so that callers can addAll it; operation
     * is the raw integer, compared against the delete code.
     */
    public static List<OsgIpGroupEntry> buildIpGroupEntries(IPGroupDO ipGroupDO,
                                                            Integer operation) {
        List<OsgIpGroupEntry> ipGroupEntries = new ArrayList<>(7);
        OsgIpGroupEntry ipGroupEntry = new OsgIpGroupEntry();
        ipGroupEntry.setEntryId(ipGroupDO.getEntryId());
        ipGroupEntry.setOperation(operation);
        // A delete needs only the entry id, so the IP list is never read and subnets stay unset.
        if (Objects.equals(operation, OperationType.DELETE.getValue())) {
            ipGroupEntries.add(ipGroupEntry);
            return ipGroupEntries;
        }
        ipGroupEntry.setIpSubnets(
                IpSubnetFormatter.toSubnetStrings(ipGroupDO.getIpList()));
        ipGroupEntries.add(ipGroupEntry);
        return ipGroupEntries;
    }

    public static List<OsgIpPortGroupEntry> buildIpPortGroupEntries(IPPortGroupDO ipPortGroupDO,
                                                                    Integer operation) {
        List<OsgIpPortGroupEntry> ipPortGroupEntries = new ArrayList<>(7);
        OsgIpPortGroupEntry ipPortGroupEntry = new OsgIpPortGroupEntry();
        ipPortGroupEntry.setEntryId(ipPortGroupDO.getEntryId());
        ipPortGroupEntry.setOperation(operation);
        // As with IP groups, a delete skips subnets and ports entirely.
        if (Objects.equals(operation, OperationType.DELETE.getValue())) {
            ipPortGroupEntries.add(ipPortGroupEntry);
            return ipPortGroupEntries;
        }
        ipPortGroupEntry.setIpSubnets(IpSubnetFormatter
                .toSubnetStrings(ipPortGroupDO.getIpList()));
        List<List<Integer>> portRanges = new ArrayList<>(7);
        // Each port string becomes a two-element [start, end] list: "80" gives [80, 80],
        // "1000-2000" gives [1000, 2000], and "8080-" gives [8080, 8080]; a part that is not a
        // number throws NumberFormatException.
        for (String portString : ipPortGroupDO.getPortList()) {
            List<Integer> portRange = new ArrayList<>(2);
            if (portString.contains("-")) {
                String[] portPair = portString.split("-");
                portRange.add(Integer.valueOf(portPair[0]));
                // Length is 1 only when nothing follows the dash, because split drops trailing
                // empty strings; the start is then reused as the end.
                if (portPair.length > 1) {
                    portRange.add(Integer.valueOf(portPair[1]));
                } else {
                    portRange.add(Integer.valueOf(portPair[0]));
                }
            } else {
                portRange.add(Integer.valueOf(portString));
                portRange.add(Integer.valueOf(portString));
            }
            portRanges.add(portRange);
        }
        ipPortGroupEntry.setPortRanges(portRanges);
        ipPortGroupEntries.add(ipPortGroupEntry);
        return ipPortGroupEntries;
    }
}
