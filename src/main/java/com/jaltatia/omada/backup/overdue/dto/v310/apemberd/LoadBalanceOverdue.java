/*
 * Holds one radio's load-balance switch and client limit for an AP. Three constructors fill
 * progressively more fields; none sets apId, which stays null here.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.apemberd;

/**
 * 负载均衡信息
 */
public class LoadBalanceOverdue {
    /**
     * Defaults to off with a limit of 1 client.
     */
    public LoadBalanceOverdue() {
        this.enable = false;
        this.maxClients = 1;
    }

    /**
     * radioId stays 0 here, so the object reads as radio 0 unless the three-argument form is used.
     */
    public LoadBalanceOverdue(boolean enable, int maxClients) {
        this.enable = enable;
        // The int is boxed into the Integer field, so getMaxClients is non-null after any
        // constructor.
        this.maxClients = maxClients;
    }

    public LoadBalanceOverdue(int radioId, boolean enable, int maxClients) {
        this.radioId = radioId;
        this.enable = enable;
        this.maxClients = maxClients;
    }

    /**
     * 是否开启负载均衡
     */
    private boolean enable;

    /**
     * 无线连接时的最大连接客户端数目
     */
    private Integer maxClients;

    /**
     * ap 唯一id
     */
    private String apId;

    /**
     * 设备指定的射频
     */
    private int radioId;


    @Override
    public String toString() {
        return "LoadBalance [enable=" + enable + ", maxClients=" + maxClients + ", apId=" + apId + ", radioId="
                + radioId + "]";
    }


    public boolean isEnable() {
        return enable;
    }


    public Integer getMaxClients() {
        return maxClients;
    }


    public String getApId() {
        return apId;
    }


    public int getRadioId() {
        return radioId;
    }

}
