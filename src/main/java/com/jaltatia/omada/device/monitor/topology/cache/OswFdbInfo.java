/*
 * Cached state of a switch's last forwarding-database report: the raw entries plus, per port, the
 * MACs that match devices known to RealTimeDeviceCache.
 */
package com.jaltatia.omada.device.monitor.topology.cache;

import com.jaltatia.omada.device.message.manage.inform.osw.InformFdb;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

public class OswFdbInfo {
    @Getter
    @Setter
    private List<InformFdb.FdbEntry> fdbs;

    /**
     * Null when no port had a known device; TopologySwitchCache compares this map, not the raw
     * entries, against the next report.
     */
    @Getter
    @Setter
    private Map<Integer, Set<String>> omadaMacs; // <port, macs>

    public OswFdbInfo(List<InformFdb.FdbEntry> fdbs, Map<Integer, Set<String>> omadaMacs) {
        this.fdbs = fdbs;
        this.omadaMacs = omadaMacs;
    }

    @Override
    public String toString() {
        return "TopologySwitchCache.OswFdbInfo(fdbs=" + getFdbs() + ", omadaMacs=" + getOmadaMacs() + ")";
    }
}
