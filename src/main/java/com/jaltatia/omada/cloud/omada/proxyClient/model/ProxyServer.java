/*
 * Mutable state for one proxy server connection. It holds the key, host and Netty channel context,
 * timing values, the connection status and reconnect counters. Other code reads and updates these
 * through plain getters and setters. It can be shallow-copied with clone.
 */
package com.jaltatia.omada.cloud.omada.proxyClient.model;

import com.jaltatia.omada.cloud.omada.connectstate.ProxyConnectionStatus;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

@KeepClassNameAndSetter
public class ProxyServer implements Cloneable {

    private String serverKey;
    private String host;
    private io.netty.channel.ChannelHandlerContext ctx;

    // Constructors
    public ProxyServer() {
        // Only the no-arg constructor starts the status at DISCONNECTED; the three-argument
        // constructor leaves connectionStatus null.
        this.connectionStatus = ProxyConnectionStatus.DISCONNECTED;
    }

    /**
     * Sets only the key, context and expiresIn; host, serverUrl and the timing fields keep their
     * default values until a setter runs.
     */
    public ProxyServer(String serverKey, io.netty.channel.ChannelHandlerContext ctx, int expiresIn) {
        this.serverKey = serverKey;
        this.ctx = ctx;
        this.expiresIn = expiresIn;
    }

    // Methods

    public int tickReconnInterval() {
        // Decrements first and returns the new value, so a value of 3 returns 2. There is no lower
        // bound, and repeated calls go below zero.
        this.reconnInterval--;
        return this.reconnInterval;
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the same ctx and ProxyConnectionStatus
     * instances as the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    // Accessor methods
    public String getServerKey() {
        return serverKey;
    }

    public String getHost() {
        return host;
    }

    public io.netty.channel.ChannelHandlerContext getCtx() {
        return ctx;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getLastHelloTime() {
        return lastHelloTime;
    }

    public int getHelloInterval() {
        return helloInterval;
    }

    public long getConnectedTimeout() {
        return connectedTimeout;
    }

    public long getLastRecvTime() {
        return lastRecvTime;
    }

    public ProxyConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getReconnFailedCnt() {
        return reconnFailedCnt;
    }

    public int getReconnInterval() {
        return reconnInterval;
    }

    public void setServerKey(String val) {
        this.serverKey = val;
    }

    public void setHost(String val) {
        this.host = val;
    }

    public void setCtx(io.netty.channel.ChannelHandlerContext val) {
        this.ctx = val;
    }

    public void setExpiresIn(int val) {
        this.expiresIn = val;
    }

    public void setUpdateTime(long val) {
        this.updateTime = val;
    }

    public void setLastHelloTime(long val) {
        this.lastHelloTime = val;
    }

    public void setHelloInterval(int val) {
        this.helloInterval = val;
    }

    public void setConnectedTimeout(long val) {
        this.connectedTimeout = val;
    }

    public void setLastRecvTime(long val) {
        this.lastRecvTime = val;
    }

    public void setConnectionStatus(ProxyConnectionStatus val) {
        this.connectionStatus = val;
    }

    public void setServerUrl(String val) {
        this.serverUrl = val;
    }

    public void setReconnFailedCnt(int val) {
        this.reconnFailedCnt = val;
    }

    public void setReconnInterval(int val) {
        this.reconnInterval = val;
    }

    /**
     * Like the other numeric fields here, it starts at 0 unless a constructor or setter assigns
     * it; the class does no unit conversion.
     */
    private int expiresIn;

    private long updateTime;

    private long lastHelloTime;

    private int helloInterval;

    private long connectedTimeout;

    private long lastRecvTime;

    /**
     * Set only through setConnectionStatus or the no-arg constructor.
     */
    private ProxyConnectionStatus connectionStatus;

    private String serverUrl;

    /**
     * The explicit 0 matches the int default; only setReconnFailedCnt changes it, since the class
     * has no increment method for it.
     */
    private int reconnFailedCnt = 0;

    /**
     * Changed by setReconnInterval and by tickReconnInterval, which lowers it by one on each call.
     */
    private int reconnInterval;
}
