/*
 * Turns IP groups, IP-port groups, schedules and MAC filters into switch config messages, one
 * entry per source object. Each single encoder wraps the list from the matching build method in
 * its config. Each list encoder joins those lists in input order. Every build method sets the id
 * and operation first and returns early for DELETE, so a delete never reads the object's
 * addresses, ports or times. No state is shared between calls. The two time-range encoders and the
 * list MAC encoder are instance methods, while the rest are static.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osw;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.TimeRangeModeType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpGroupEntry;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpPortGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpPortGroupEntry;
import com.jaltatia.omada.device.message.manage.config.osw.OswMacGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswMacGroupEntry;
import com.jaltatia.omada.device.message.manage.config.osw.OswScheduleRuleConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswTimeRangeConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswTimeRangeEntry;
import com.jaltatia.omada.device.monitor.manage.message.encoder.IpSubnetFormatter;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacFilterDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.ScheduleTimeDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Description: ipgroup,ipportgroup,schedule,macgroup -> osw group and time range configs
 */
@KeepClassNameAndSetter
public class OswProfileEncoder {


    public static OswIpGroupConfig encodeIpGroup(IPGroupDO ipGroupDO, OperationType operation) {
        OswIpGroupConfig ipGroupConfig = new OswIpGroupConfig();
        // The operation is reduced to its integer value here, so a null operation throws before
        // any entry is built.
        List<OswIpGroupEntry> ipGroupEntries = buildIpGroupEntries(ipGroupDO, operation.getValue());
        ipGroupConfig.setIpGroups(ipGroupEntries);
        return ipGroupConfig;
    }

    /**
     * Unlike the osg encoders, these list encoders never return null. An empty input yields a
     * config with an empty list.
     */
    public static OswIpGroupConfig encodeIpGroups(List<IPGroupDO> ipGroups, OperationType operation) {
        OswIpGroupConfig ipGroupConfig = new OswIpGroupConfig();
        // Sized to the input because each group yields exactly one entry, so three groups give a
        // three-entry list in the same order.
        List<OswIpGroupEntry> entries = new ArrayList<>(ipGroups.size());
        for (IPGroupDO ipGroupDO : ipGroups) {
            entries.addAll(buildIpGroupEntries(ipGroupDO, operation.getValue()));
        }
        ipGroupConfig.setIpGroups(entries);
        return ipGroupConfig;
    }

    public static OswIpPortGroupConfig encodeIpPortGroup(IPPortGroupDO ipPortGroupDO, OperationType operation) {
        OswIpPortGroupConfig ipPortGroupConfig = new OswIpPortGroupConfig();
        List<OswIpPortGroupEntry> ipPortGroupEntries = buildIpPortGroupEntries(ipPortGroupDO, operation.getValue());
        ipPortGroupConfig.setIpPortGroups(ipPortGroupEntries);
        return ipPortGroupConfig;
    }

    public static OswIpPortGroupConfig encodeIpPortGroups(List<IPPortGroupDO> ipPortGroups, OperationType operation) {
        OswIpPortGroupConfig ipPortGroupConfig = new OswIpPortGroupConfig();
        // Each IP-port group adds one entry. A bad port string in any group throws, and then no
        // config is returned for the whole list.
        List<OswIpPortGroupEntry> entries = new ArrayList<>(ipPortGroups.size());
        for (IPPortGroupDO ipPortGroupDO : ipPortGroups) {
            entries.addAll(buildIpPortGroupEntries(ipPortGroupDO, operation.getValue()));
        }
        ipPortGroupConfig.setIpPortGroups(entries);
        return ipPortGroupConfig;
    }

    /**
     * Always returns one entry. DELETE carries only the entry id and operation; other operations
     * add the formatted subnets.
     */
    public static List<OswIpGroupEntry> buildIpGroupEntries(IPGroupDO ipGroupDO, Integer operation) {
        List<OswIpGroupEntry> ipGroupEntries = new ArrayList<>(7);
        OswIpGroupEntry ipGroupEntry = new OswIpGroupEntry();
        ipGroupEntry.setEntryId(ipGroupDO.getEntryId());
        ipGroupEntry.setOperation(operation);
        // Objects.equals compares the boxed operation by value, which == on Integer would not
        // reliably do.
        if (Objects.equals(operation, OperationType.DELETE.getValue())) {
            ipGroupEntries.add(ipGroupEntry);
            return ipGroupEntries;
        }
        // Only non-DELETE entries reach this point, so the IP list is read and formatted only when
        // the device needs the addresses.
        ipGroupEntry.setIpSubnets(IpSubnetFormatter.toSubnetStrings(ipGroupDO.getIpList()));
        ipGroupEntries.add(ipGroupEntry);
        return ipGroupEntries;
    }


    public OswTimeRangeConfig encodeTimeRange(ScheduleDO scheduleDO, OperationType operation) {
        OswTimeRangeConfig timeRangeConfig = new OswTimeRangeConfig();
        List<OswTimeRangeEntry> timeRangeEntries = buildTimeRangeEntries(scheduleDO, operation.getValue());
        timeRangeConfig.setTimeRanges(timeRangeEntries);
        return timeRangeConfig;
    }

    /**
     * This is an instance method, unlike the group encoders, so callers need an object to use it.
     */
    public OswTimeRangeConfig encodeTimeRanges(List<ScheduleDO> scheduleDOS, OperationType operation) {
        OswTimeRangeConfig timeRangeConfig = new OswTimeRangeConfig();
        List<OswTimeRangeEntry> scheduleEntries = new ArrayList<>(scheduleDOS.size());
        for (ScheduleDO scheduleDO : scheduleDOS) {
            // Each schedule adds one entry, so the result keeps the input order with one time
            // range per schedule.
            scheduleEntries.addAll(buildTimeRangeEntries(scheduleDO, operation.getValue()));
        }
        timeRangeConfig.setTimeRanges(scheduleEntries);
        return timeRangeConfig;
    }

    public static OswMacGroupConfig encodeMacGroup(MacFilterDO macFilterDO, OperationType operation) {
        OswMacGroupConfig macGroupConfig = new OswMacGroupConfig();
        List<OswMacGroupEntry> macGroupEntries = buildMacGroupEntries(macFilterDO, operation.getValue());
        macGroupConfig.setMacGroups(macGroupEntries);
        return macGroupConfig;
    }

    /**
     * This is an instance method even though encodeMacGroup is static. It builds the same entries,
     * one per filter, in input order.
     */
    public OswMacGroupConfig encodeMacGroups(List<MacFilterDO> macFilterDOS, OperationType operation) {
        OswMacGroupConfig macGroupConfig = new OswMacGroupConfig();
        List<OswMacGroupEntry> macGroupEntries = new ArrayList<>(macFilterDOS.size());
        for (MacFilterDO macFilterDO : macFilterDOS) {
            macGroupEntries.addAll(buildMacGroupEntries(macFilterDO, operation.getValue()));
        }
        macGroupConfig.setMacGroups(macGroupEntries);
        return macGroupConfig;
    }

    /**
     * Unlike the group builders, this puts the schedule's entry id into the id field. A DELETE
     * entry has no rules.
     */
    public List<OswTimeRangeEntry> buildTimeRangeEntries(ScheduleDO scheduleDO, Integer operation) {
        List<OswTimeRangeEntry> scheduleEntries = new ArrayList<>(7);
        OswTimeRangeEntry scheduleEntry = new OswTimeRangeEntry();
        scheduleEntry.setId(scheduleDO.getEntryId());
        scheduleEntry.setOperation(operation);
        if (Objects.equals(operation, OperationType.DELETE.getValue())) {
            scheduleEntries.add(scheduleEntry);
            return scheduleEntries;
        }
        // This may set null rules when the schedule has no times, so a non-DELETE entry can go out
        // with an id and operation only.
        scheduleEntry.setRules(buildScheduleRules(scheduleDO));
        scheduleEntries.add(scheduleEntry);
        return scheduleEntries;
    }

    /**
     * DELETE entries carry only id and operation. Otherwise each MAC list item contributes its
     * address, in list order.
     */
    public static List<OswMacGroupEntry> buildMacGroupEntries(MacFilterDO macFilterDO, Integer operation) {
        List<OswMacGroupEntry> macGroupEntries = new ArrayList<>(7);
        OswMacGroupEntry macGroupEntry = new OswMacGroupEntry();
        macGroupEntry.setId(macFilterDO.getEntryId());
        macGroupEntry.setOperation(operation);
        if (Objects.equals(operation, OperationType.DELETE.getValue())) {
            macGroupEntries.add(macGroupEntry);
            return macGroupEntries;
        }
        // This is reached only for non-DELETE operations, so a null MAC list or a null item throws
        // NullPointerException only when adding or updating. An empty list gives an empty MAC
        // list.
        macGroupEntry.setMacs(
                macFilterDO.getMacList().stream()
                        .map(item -> item.getMacAddress())
                        .collect(Collectors.toList())
        );
        macGroupEntries.add(macGroupEntry);
        return macGroupEntries;
    }


    /**
     * Always returns one entry. Entries that are not DELETE add subnets and [start, end] port
     * ranges.
     */
    public static List<OswIpPortGroupEntry> buildIpPortGroupEntries(IPPortGroupDO ipPortGroupDO, Integer operation) {
        List<OswIpPortGroupEntry> ipPortGroupEntries = new ArrayList<>(7);
        OswIpPortGroupEntry ipPortGroupEntry = new OswIpPortGroupEntry();
        ipPortGroupEntry.setEntryId(ipPortGroupDO.getEntryId());
        ipPortGroupEntry.setOperation(operation);
        if (Objects.equals(operation, OperationType.DELETE.getValue())) {
            ipPortGroupEntries.add(ipPortGroupEntry);
            return ipPortGroupEntries;
        }
        // Subnets are set before the ports are parsed. If a port string throws, the method ends
        // without returning anything.
        ipPortGroupEntry.setIpSubnets(IpSubnetFormatter.toSubnetStrings(ipPortGroupDO.getIpList()));
        List<List<Integer>> portRanges = new ArrayList<>(7);
        // "100-200" gives [100, 200], while "80" and "80-" both give [80, 80]. A non-numeric part
        // throws NumberFormatException.
        for (String portString : ipPortGroupDO.getPortList()) {
            List<Integer> portRange = new ArrayList<>(2);
            // String.split drops trailing empty strings, so "80-" splits into one element and
            // takes the else branch. "-80" splits into an empty first part, and its
            // Integer.valueOf throws. "100-200-300" keeps only 100 and 200 and ignores the third
            // part.
            if (portString.contains("-")) {
                String[] portPair = portString.split("-");
                portRange.add(Integer.valueOf(portPair[0]));
                if (portPair.length > 1) {
                    portRange.add(Integer.valueOf(portPair[1]));
                } else {
                    portRange.add(Integer.valueOf(portPair[0]));
                }
            } else {
                // A single port is written as start and end, so every range has exactly two values
                // and the device can treat all ranges the same way.
                portRange.add(Integer.valueOf(portString));
                portRange.add(Integer.valueOf(portString));
            }
            portRanges.add(portRange);
        }
        ipPortGroupEntry.setPortRanges(portRanges);
        ipPortGroupEntries.add(ipPortGroupEntry);
        return ipPortGroupEntries;
    }

    /**
     * Returns null, not an empty list, when the schedule has no times, so the entry then goes out
     * without rules. Otherwise there is one rule per time slot. Each rule takes its type from the
     * schedule-wide day mode and its day from its own slot.
     */
    private List<OswScheduleRuleConfig> buildScheduleRules(ScheduleDO schedule) {
        List<ScheduleTimeDO> times = schedule.getTimeList();
        if (times == null || times.isEmpty()) {
            return null;
        }
        List<OswScheduleRuleConfig> rules = new ArrayList<>(7);
        for (ScheduleTimeDO time : times) {
            OswScheduleRuleConfig rule = new OswScheduleRuleConfig();
            // Hours and minutes are copied as given. Nothing checks that the end falls after the
            // start.
            rule.setStartH(time.getStartTimeH());
            rule.setStartM(time.getStartTimeM());
            rule.setEndH(time.getEndTimeH());
            rule.setEndM(time.getEndTimeM());
            // The type comes from the schedule's day mode, not from the slot, so it is the same
            // for every rule. It is recomputed on each pass.
            rule.setType(String.valueOf(TimeRangeModeType.fromDayMode(schedule.getDayMode())));
            // The day comes from each slot's own day type, so slots on different days become
            // separate rules with the shared type.
            rule.setDay(time.getDayType());
            rules.add(rule);
        }
        return rules;
    }
}
