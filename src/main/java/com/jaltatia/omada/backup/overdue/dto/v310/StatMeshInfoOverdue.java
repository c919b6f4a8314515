/*
 * Holds one mesh access point's statistics snapshot for a backup: its identity and model, its
 * current uplink, the candidate parent access points, the hop count, two rates, and the last
 * parent attempt with its time. Only the status can be changed after construction, through its
 * setter.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import java.util.Date;
import java.util.List;

public class StatMeshInfoOverdue {
    private String id;
    private String mac;
    private String model;
    private String modelVersion;
    private UplinkInfoOverdue uplinkInfo;
    private List<CandidateParentApInfoOverdue> candidateParentAps;
    private Date updateTime;
    /**
     * Status starts at 0, and the hops and both rates are primitives starting at 0. As a result,
     * none of them reads as null when input omits them.
     */
    private Integer status = 0;
    private int hops;
    private double apRate;
    private double lanRate;
    private String tryParent;
    private Date tryTime;

    public String getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public UplinkInfoOverdue getUplinkInfo() {
        return uplinkInfo;
    }

    public List<CandidateParentApInfoOverdue> getCandidateParentAps() {
        return candidateParentAps;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public int getHops() { return hops; }

    public double getApRate() { return apRate; }

    public double getLanRate() { return lanRate; }

    public String getTryParent() {
        return tryParent;
    }

    public Date getTryTime() {
        return tryTime;
    }
}
