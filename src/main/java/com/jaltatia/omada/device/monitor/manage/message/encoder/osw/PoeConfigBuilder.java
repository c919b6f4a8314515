/*
 * Builds switch PoE configuration objects. buildPoeConfig wraps a global PoE on/off flag and a set
 * of ports into an OswSystemConfig tagged with the PoE action. The private helpers pair a port set
 * with a time-range id, using -1 for ports that follow no schedule, and compute the ports of one
 * set that are absent from another.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder.osw;

import com.jaltatia.omada.common.constant.EnableFlag;
import com.jaltatia.omada.device.message.constant.SystemConfigConsts;
import com.jaltatia.omada.device.message.manage.config.osw.OswSystemConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswSystemConfigParam;
import com.jaltatia.omada.device.message.manage.config.osw.PoeScheduleEntry;

import java.util.HashSet;
import java.util.Set;

/**
 * poe port set msg encoder for switch
 */
public class PoeConfigBuilder {

    /**
     * Time-range id that marks a schedule entry whose ports run with no time range.
     */
    private static final Integer NO_TIME_RANGE_ID = -1;

    /**
     * poeEnable maps to EnableFlag.ENABLE or DISABLE, and the given port set is handed straight to
     * the param.
     */
    public static OswSystemConfig buildPoeConfig(boolean poeEnable, Set<Integer> unscheduledPorts) {
        OswSystemConfig rootConfig = new OswSystemConfig();
        rootConfig.setAction(SystemConfigConsts.POE_ACTION);
        OswSystemConfigParam param = new OswSystemConfigParam();
        param.setPoe(poeEnable ? EnableFlag.ENABLE : EnableFlag.DISABLE);
        param.setPoePorts(unscheduledPorts);
        rootConfig.setParam(param);
        return rootConfig;
    }

    private static PoeScheduleEntry buildScheduleEntry(Set<Integer> ports, Integer id) {
        PoeScheduleEntry poeScheduleEntry = new PoeScheduleEntry();
        poeScheduleEntry.setTimeRangeId(id);
        poeScheduleEntry.setPortList(ports);
        return poeScheduleEntry;
    }

    private static PoeScheduleEntry buildUnscheduledEntry(Set<Integer> unscheduledPorts) {
        PoeScheduleEntry unscheduledEntry = new PoeScheduleEntry();
        unscheduledEntry.setTimeRangeId(NO_TIME_RANGE_ID);
        unscheduledEntry.setPortList(unscheduledPorts);
        return unscheduledEntry;
    }

    /**
     * Keeps the ports of allPorts that are not in excludePorts, in a new set sized to allPorts,
     * and only reads both inputs; for example, allPorts {1,2,3} with excludePorts {2} gives {1,3}.
     */
    private static Set<Integer> excludePorts(Set<Integer> excludePorts, Set<Integer> allPorts) {
        Set<Integer> filteredPorts = new HashSet<>(allPorts.size());
        for (Integer port : allPorts) {
            if (!excludePorts.contains(port))
                filteredPorts.add(port);
        }
        return filteredPorts;
    }
}
