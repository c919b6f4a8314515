/*
 * Holds the traffic and timing figures for one client connection as a mutable bean of boxed Long
 * fields, so a figure that was not reported stays null. No field is derived from another, so
 * duration is stored as set rather than computed from firstSeen and lastSeen.
 */
package com.jaltatia.omada.device.monitor.cache.inform;

import com.jaltatia.omada.common.obfuscate.KeepClass;

@KeepClass
public class ClientConnection {
    /**
     * 下行流量大小
     */
    private Long download;

    /**
     * 上行流量大小
     */
    private Long upload;

    /**
     * 本次连接时长
     */
    private Long duration;

    /**
     * 首次发现时间
     */
    private Long firstSeen;

    /**
     * 最后发现时间
     */
    private Long lastSeen;

    /**
     * Leaves all five figures null until their setters are called.
     */
    public ClientConnection() {
    }

    /**
     * Long, so byte totals above the Integer maximum still fit, and upload is held the same way.
     */
    public Long getDownload() {
        return this.download;
    }

    public Long getUpload() {
        return this.upload;
    }

    public Long getDuration() {
        return this.duration;
    }

    public Long getFirstSeen() {
        return this.firstSeen;
    }

    public Long getLastSeen() {
        return this.lastSeen;
    }

    /**
     * Setters accept null and store values without any check or range limit.
     */
    public void setDownload(Long download) {
        this.download = download;
    }

    public void setUpload(Long upload) {
        this.upload = upload;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setFirstSeen(Long firstSeen) {
        this.firstSeen = firstSeen;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    @Override
    public String toString() {
        // Unset figures print as null rather than zero, so the text can tell a missing value from
        // a real zero.
        return "ClientConnection(download=" + this.getDownload() + ", upload=" + this.getUpload() + ", duration=" + this.getDuration() + ", firstSeen=" + this.getFirstSeen() + ", lastSeen=" + this.getLastSeen() + ")";
    }
}
