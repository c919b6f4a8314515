/*
 * Builds an immutable per-port traffic snapshot of a switch from one report, merging it with the
 * previous snapshot. fromInform converts the old total and window maps into mutable maps and
 * indexes the report's rate entries by port. accumulatePorts then rebuilds the total and window
 * traffic for each port that has a status, removing each handled port from the rate index. Ports
 * left in that index afterwards get a rate-only total. The maps are frozen with
 * ImmutableMap.copyOf, and toTotalsOnly returns a copy without window data.
 */
package com.jaltatia.omada.service.statistic.bo.oswtraffic;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.device.message.manage.inform.osw.InformOswPort;
import com.jaltatia.omada.device.message.manage.inform.osw.OswPortStatus;
import com.jaltatia.omada.service.statistic.bo.BaseDeviceStat;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.util.CollectionUtils;

@Getter
@Slf4j
public class OswStat extends BaseDeviceStat {

    /**
     * Cumulative counters and rates, keyed by port number.
     */
    ImmutableMap<Integer, OswPortTraffic> traffics;

    /**
     * Window counts keyed by port number; null after toTotalsOnly.
     */
    ImmutableMap<Integer, OswWinTraffic> winTraffics;


    /**
     * The given time is stored as the base class upTime; fromInform passes the receive time.
     */
    public OswStat(long startTime, ImmutableMap<Integer, OswPortTraffic> traffics,
                   ImmutableMap<Integer, OswWinTraffic> winTraffics) {
        super(startTime);
        this.traffics = traffics;
        this.winTraffics = winTraffics;
    }

    public static OswStat fromInform(InformOswPort inform,
                                     @Nullable OswStat oldStat,
                                     boolean deviceRestartDetected,
                                     long recvTime) {

        List<OswPortStatus> portStatuses = inform.getPorts();
        List<InformOswPort.OswPortRate> portRates = inform.getRates();
        // A report with neither statuses nor rates changes nothing, so the old snapshot, possibly
        // null, is returned as is.
        if (CollectionUtils.isEmpty(portStatuses) && CollectionUtils.isEmpty(portRates)) {
            // do nothing if all empty
            return oldStat;
        }

        ImmutableMap<Integer, OswPortTraffic> oldTraffics =
            oldStat == null ? null : oldStat.getTraffics();
        Map<Integer, OswPortTraffic> traffics = CollectionConverter.toHashMap(oldTraffics);

        ImmutableMap<Integer, OswWinTraffic> oldWinTraffics =
            oldStat == null ? null : oldStat.getWinTraffics();
        Map<Integer, OswWinTraffic> winTraffics = CollectionConverter.toHashMap(oldWinTraffics);

        // accumulatePorts removes each port it handles from this map, so the entries left
        // afterwards are rates for ports with no status.
        Map<Integer, InformOswPort.OswPortRate> portRateMap = indexRatesByPort(portRates);

        // switch inform port statuses contain rx, tx , port
        if (!CollectionUtils.isEmpty(portStatuses)) {
            accumulatePorts(deviceRestartDetected, portStatuses,
                oldTraffics, oldWinTraffics, portRateMap, traffics, winTraffics);
        }

        // finally, process left port rate
        if (!CollectionUtils.isEmpty(portRateMap)) {
            // Ports with a rate entry but no status get a total built from the rate and their
            // previous counters; no window entry is made for them here.
            for (InformOswPort.OswPortRate portRate : portRateMap.values()) {
                Integer port = portRate.getPort();
                traffics.put(port,
                    new OswPortTraffic(portRate, oldTraffics == null ? null : oldTraffics.get(port)));
            }
        }

        // recvTime becomes the new snapshot's upTime.
        return new OswStat(recvTime, ImmutableMap.copyOf(traffics), ImmutableMap.copyOf(winTraffics));
    }

    // convert windowTraffic part to null, return a new copy while can keep oldStat untouched
    public OswStat toTotalsOnly() {
        // Passes along the same traffics map; only the window map is dropped.
        return new OswStat(this.getUpTime(), this.getTraffics(), null);
    }

    /**
     * A later entry for the same port replaces an earlier one. A null or empty list yields an
     * empty immutable map.
     */
    private static Map<Integer, InformOswPort.OswPortRate> indexRatesByPort(
        List<InformOswPort.OswPortRate> rates) {

        if (CollectionUtils.isEmpty(rates)) {
            return Collections.emptyMap();
        }

        Map<Integer, InformOswPort.OswPortRate> map = new HashMap<>(16);
        for (InformOswPort.OswPortRate rate : rates) {
            map.put(rate.getPort(), rate);
        }
        return map;
    }

    private static void accumulatePorts(
        boolean deviceRestart,
        List<OswPortStatus> portStatuses,
        ImmutableMap<Integer, OswPortTraffic> oldTraffics,
        ImmutableMap<Integer, OswWinTraffic> oldWinTraffics,
        Map<Integer, InformOswPort.OswPortRate> portRateMap,
        Map<Integer, OswPortTraffic> traffics,
        Map<Integer, OswWinTraffic> winTraffics) {

        for (OswPortStatus portStatus : portStatuses) {
            Integer port = portStatus.getPort();

            // oldTraffic is null for a port seen for the first time, which makes all of that
            // port's window counts zero.
            OswPortTraffic oldTraffic = oldTraffics == null ? null : oldTraffics.get(port);

            InformOswPort.OswPortRate rate = portRateMap.get(port);
            OswPortTraffic newTraffic = new OswPortTraffic(portStatus, rate, oldTraffic);
            traffics.put(port, newTraffic);

            // winTraffic maybe is null
            OswWinTraffic oldWinTraffic = oldWinTraffics == null ? null : oldWinTraffics.get(port);
            // deviceRestart is passed through so that, after a reboot, the window adds the new
            // totals without subtracting the old ones.
            winTraffics.put(port,
                new OswWinTraffic(newTraffic, oldTraffic, oldWinTraffic, deviceRestart));

            // This changes the caller's map: afterwards portRateMap holds only rates without a
            // status, which fromInform handles next.
            portRateMap.remove(port);
        }

    }

    @Override
    public String toString() {
        return "ImmutableOswStat(traffics=" + getTraffics() + ", winTraffics=" + getWinTraffics() + ")";
    }

}
