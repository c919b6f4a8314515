/*
 * Holds one row of VPN statistics for a dashboard: site name, service name, status, tunnel count
 * and uplink and downlink data totals. It has no validation and no logic; the hand-written
 * accessors store and return the fields unchanged, and any field may be null since all are wrapper
 * types.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import lombok.ToString;

/**
 * VPN数量统计
 */
@ToString
public class DashboardVpnStatsVO {

    /**
     * VPN站点名称
     */
    private String site;

    /**
     * VPN服务名
     */
    private String name;

    /**
     * 状态
     */
    private Boolean status;

    /**
     * 隧道数量
     */
    private Integer tunnels;

    /**
     * 上行数据
     */
    private Long txData;

    /**
     * 下行数据
     */
    private Long rxData;

    public String getSite() {
        return site;
    }

    public String getName() {
        return name;
    }

    public Boolean getStatus() {
        return status;
    }

    public Integer getTunnels() {
        return tunnels;
    }

    /**
     * Long lets the data totals go past the int range.
     */
    public Long getTxData() {
        return txData;
    }

    public Long getRxData() {
        return rxData;
    }


    public void setSite(String site) {
        this.site = site;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setStatus(Boolean status) {
        this.status = status;
    }


    public void setTunnels(Integer tunnels) {
        this.tunnels = tunnels;
    }


    public void setTxData(Long txData) {
        this.txData = txData;
    }


    public void setRxData(Long rxData) {
        this.rxData = rxData;
    }
}
