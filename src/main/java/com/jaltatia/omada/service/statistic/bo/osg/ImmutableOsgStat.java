/*
 * Keeps the latest per-port traffic totals and per-port windowed traffic for a gateway, keyed by
 * port number, together with the uptime held by BaseDeviceStat. Each new report goes through
 * update, which takes the previous stat, rebuilds both maps and returns a fresh instance instead
 * of changing the old one. withoutWinTraffics drops the window map but keeps the totals, so a
 * later update computes every window from zero plus the change in totals.
 */
package com.jaltatia.omada.service.statistic.bo.osg;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgPortTraffic;
import com.jaltatia.omada.service.statistic.bo.BaseDeviceStat;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class ImmutableOsgStat extends BaseDeviceStat {
    ImmutableMap<Integer, ImmutableOsgPortTraffic>           traffics;
    ImmutableMap<Integer, ImmutableOsgWinTraffic>            winTraffics;

    public ImmutableOsgStat(long upTime, ImmutableMap<Integer, ImmutableOsgPortTraffic> traffics,
            ImmutableMap<Integer, ImmutableOsgWinTraffic> winTraffics) {
        super(upTime);
        this.traffics       = traffics;
        this.winTraffics    = winTraffics;
    }

    /**
     * oldStat may be null for the first report. In that case every reported port gets an all-zero
     * window, because ImmutableOsgWinTraffic has no old total to take a difference against.
     */
    public static ImmutableOsgStat update(List<OsgPortTraffic> traffics, @Nullable ImmutableOsgStat oldStat,
            boolean rebooted, long upTime) {
        ImmutableMap<Integer, ImmutableOsgPortTraffic> oldTraffics = oldStat == null ? null : oldStat.getTraffics();
        // The new maps start from the old entries, so a port missing from this report keeps its
        // previous total and window.
        Map<Integer, ImmutableOsgPortTraffic> newTraffics = CollectionConverter.toHashMap(oldTraffics);
        ImmutableMap<Integer, ImmutableOsgWinTraffic> oldWinTraffics = oldStat == null ? null : oldStat.getWinTraffics();
        Map<Integer, ImmutableOsgWinTraffic> newWinTraffics = CollectionConverter.toHashMap(oldWinTraffics);

        for(OsgPortTraffic rawTraffic : traffics) {
            Integer port = rawTraffic.getPort();
            ImmutableOsgPortTraffic oldTraffic = oldTraffics == null ? null : oldTraffics.get(port);

            ImmutableOsgPortTraffic newTraffic = new ImmutableOsgPortTraffic(rawTraffic);
            newTraffics.put(port, newTraffic);

            ImmutableOsgWinTraffic oldWinTraffic = oldWinTraffics == null ? null : oldWinTraffics.get(port);

            // The old total looked up before the put is the baseline for the window, so the put
            // must not replace it before this call reads oldTraffic.
            newWinTraffics.put(port, new ImmutableOsgWinTraffic(newTraffic, oldTraffic, oldWinTraffic, rebooted));
        }

        return new ImmutableOsgStat(upTime, ImmutableMap.copyOf(newTraffics), ImmutableMap.copyOf(newWinTraffics));
    }

    public ImmutableOsgStat withoutWinTraffics() {
        // The resulting stat has null winTraffics, so callers of getWinTraffics must handle null.
        // An update built on it gives each port its new total minus its old total, with no earlier
        // window added.
        return new ImmutableOsgStat(this.getUpTime(), this.getTraffics(), null);
    }

    public ImmutableMap<Integer, ImmutableOsgPortTraffic> getTraffics() {
        return traffics;
    }

    public ImmutableMap<Integer, ImmutableOsgWinTraffic> getWinTraffics() {
        return winTraffics;
    }

    @Override
    public String toString() {
        return "ImmutableOsgStat(traffics=" + this.getTraffics() + ", winTraffics=" + this.getWinTraffics() + ")";
    }
}
