/*
 * An AP's roaming record: its mac and bssid, a read-only list of related APs, and a counter that
 * marks when neighbours must be fetched again. All fields are set once, in the constructor.
 */
package com.jaltatia.omada.roaming.cache.bo;

import com.google.common.collect.ImmutableList;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.List;

@KeepClass
public class RoamingAp {

    private String bssid;

    private String mac;

    private ImmutableList<RoamingRelatedAp> apList;

    private int regetNeighbor; // 0：无特殊情况; > 0: 需要重新获取邻居AP

    public RoamingAp(String mac, String bssid, int regetNeighbor, List<RoamingRelatedAp> apList) {
        this.bssid = bssid;
        this.mac = mac;
        this.regetNeighbor = regetNeighbor;
        // copyOf takes its own snapshot, so later changes to the caller's list are not seen. A
        // null list or a null entry fails here.
        this.apList = ImmutableList.copyOf(apList);
    }


    /**
     * Any positive value counts, so zero and negative values both give false.
     */
    public boolean isRegetingNeighbor() {
        return regetNeighbor > 0;
    }

    public String getBssid() {
        return bssid;
    }

    public String getMac() {
        return mac;
    }

    public ImmutableList<RoamingRelatedAp> getApList() {
        return apList;
    }

    public int getRegetNeighbor() {
        return regetNeighbor;
    }


    @Override
    public String toString() {
        return "RoamingAp(" +
                "bssid=" + getBssid() +
                ", mac=" + getMac() +
                ", apList=" + getApList() +
                ", regetNeighbor=" + getRegetNeighbor() +
                ")";
    }
}
