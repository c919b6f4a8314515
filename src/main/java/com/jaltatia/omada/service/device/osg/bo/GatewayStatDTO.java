/*
 * Carries the gateway counts for a site: a total plus how many are connected and disconnected, all
 * starting at zero so an untouched instance reports no gateways. getGatewayStat fills it with a
 * total of 0 or 1, and when the total is 1 exactly one of the other two counts is 1.
 */
package com.jaltatia.omada.service.device.osg.bo;

/**
 * Gateway 数量相关信息的 DTO 类
 *
 */
public class GatewayStatDTO {

    /**
     * Gateway 数量
     */
    private int totalNum = 0;

    /**
     * 已连接的 Gateway 数量
     */
    private int connectedNum = 0;

    /**
     * 未连接的 Gateway 数量
     */
    private int disconnectedNum = 0;

    public int getTotalNum() {
        return totalNum;
    }

    public int getConnectedNum() {
        return connectedNum;
    }

    public int getDisconnectedNum() {
        return disconnectedNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setConnectedNum(int connectedNum) {
        this.connectedNum = connectedNum;
    }

    public void setDisconnectedNum(int disconnectedNum) {
        this.disconnectedNum = disconnectedNum;
    }

    @Override
    public String toString() {
        return "GatewayStatDTO(totalNum=" + this.getTotalNum() + ", connectedNum=" + this.getConnectedNum() + ", disconnectedNum=" + this.getDisconnectedNum() + ")";
    }
}
