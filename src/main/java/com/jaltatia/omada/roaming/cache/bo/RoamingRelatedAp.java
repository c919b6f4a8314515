/*
 * Describes one neighbouring AP: its mac, bssid, channel and the time it was received, in whole
 * seconds. Nothing changes after construction. The first constructor stamps the current time, and
 * the second keeps a time the caller gives.
 */
package com.jaltatia.omada.roaming.cache.bo;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.message.CommonCloneable;

@KeepClass
public class RoamingRelatedAp extends CommonCloneable {

    private String bssid;

    private Integer channel;

    private String mac;

    private Long recvTime;

    /**
     * 接收时间取当前时间（秒）
     *
     * @param deviceId 邻居AP mac地址
     * @param bssid    邻居AP bssid
     * @param channel  信道
     */
    public RoamingRelatedAp(String deviceId, String bssid, Integer channel) {
        this.mac = deviceId;
        this.bssid = bssid;
        this.channel = channel;
        // Integer division truncates milliseconds to seconds, e.g. 12345678 ms becomes 12345.
        this.recvTime = System.currentTimeMillis() / 1000;
    }

    /**
     * The channel is a primitive int here, so it cannot be null. recvTime is stored exactly as
     * given, null included.
     */
    public RoamingRelatedAp(String deviceId, String bssid, int channel, Long recvTime) {
        this.mac = deviceId;
        this.bssid = bssid;
        this.channel = channel;
        this.recvTime = recvTime;
    }

    public String getBssid() {
        return bssid;
    }

    public Integer getChannel() {
        return channel;
    }

    public String getMac() {
        return mac;
    }

    public Long getRecvTime() {
        return recvTime;
    }

    @Override
    public String toString() {
        return "RoamingRelatedAp(" +
                "bssid=" + getBssid() +
                ", channel=" + getChannel() +
                ", mac=" + getMac() +
                ", recvTime=" + getRecvTime() +
                ")";
    }
}
