/*
 * Accumulates one client's traffic across its connections and authentication sessions. Devices
 * report cumulative per-connection counters; update turns each report into a delta against the
 * stored counters and adds it to a running total and to each listed session, or adds the reported
 * values whole when the counters look reset. setConnection instead treats its counts as an
 * increment. Sessions only receive traffic after setAuthed or resetAuthed has created their entry.
 * Mutating methods lock on the instance, while the authed and total getters read without locking.
 */
package com.jaltatia.omada.device.monitor.client.cache;

import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.cache.inform.InformedClient;
import com.jaltatia.omada.device.monitor.util.ClientConnections;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class RealTimeClientTraffic {

    /**
     * Package-visible so Traffic's subtraction helpers can log through the same logger.
     */
    static final Logger log = LoggerFactory.getLogger(RealTimeClientTraffic.class);

    // 全量流量
    private Traffic total = new Traffic();

    // 设备采集的流量 <conKey,FlippableTraffic>
    private Map<String, FlippableTraffic> connTrafficMap = new HashMap<>(32);

    // 认证会话流量
    private Map<String, Traffic> authedMap = new HashMap<>(32);

    /**
     * Overwrites the session's byte counters with the given values, creating the entry; its packet
     * counts start at zero.
     */
    public synchronized void setAuthed(String authedKey, long download, long upload) {
        if (authedMap == null) {
            authedMap = new HashMap<>(32);
        }

        authedMap.put(authedKey, new Traffic(download, upload));
    }

    /**
     * Zeroes a session's counters, which also registers the session so later traffic is added to
     * it.
     */
    public synchronized void resetAuthed(String authedKey) {
        if (authedMap == null) {
            authedMap = new HashMap<>(32);
        }

        authedMap.put(authedKey, new Traffic(0L, 0L));
    }

    /**
     * Scales duration by 1000 before subtracting it from lastSeen: lastSeen 1,000,000 and duration
     * 60 give 940,000; an unknown connection gives 0.
     */
    public synchronized long getConnectedSince(String connectionKey) {
        FlippableTraffic conn = connTrafficMap.get(connectionKey);
        if (conn == null) {
            return 0L;
        }

        return conn.lastSeen - conn.duration * 1000;
    }

    public synchronized long getDownload(String connectionKey) {
        FlippableTraffic conn = connTrafficMap.get(connectionKey);
        if (conn == null) {
            return 0L;
        }
        return conn.current.download;
    }

    public synchronized long getUpload(String connectionKey) {
        FlippableTraffic conn = connTrafficMap.get(connectionKey);
        if (conn == null) {
            return 0L;
        }
        return conn.current.upload;
    }

    public synchronized long getDuration(String connectionKey) {
        FlippableTraffic conn = connTrafficMap.get(connectionKey);
        if (conn == null) {
            return 0L;
        }
        return conn.duration;
    }

    public synchronized long getLastSeen(String connectionKey) {
        FlippableTraffic conn = connTrafficMap.get(connectionKey);
        if (conn == null) {
            return 0L;
        }
        return conn.lastSeen;
    }

    /**
     * Adds the given counts to the connection, the total and the named session instead of
     * replacing them. Duration is set to 0, so the next update is judged a reset on duration only
     * if it too reports 0.
     */
    public synchronized void setConnection(String conKey, long downloadBytes, long uploadBytes,
            long downPackets, long upPackets, long lastSeen, String authedKey) {
        FlippableTraffic flippableTraffic =
                connTrafficMap.computeIfAbsent(conKey, k -> new FlippableTraffic());

        flippableTraffic.lastSeen = lastSeen;
        flippableTraffic.duration = 0;
        addAuthedTraffic(authedKey, downloadBytes, uploadBytes);
        flippableTraffic.current
                .add(new Traffic(downloadBytes, uploadBytes, downPackets, upPackets));
        addTotal(new Traffic(downloadBytes, uploadBytes, downPackets, upPackets));
    }

    /**
     * Adds the traffic since the last report to the total and sessions. With stored download 500,
     * a report of 800 adds 300, while a report of 200 counts as a reset and adds the full 200. A
     * first report on a new connection compares against zeros, so its whole value is added.
     */
    public synchronized void update(String conKey, InformedClient infoClient,
            Set<String> authedKeys) {
        FlippableTraffic conn = connTrafficMap.computeIfAbsent(conKey,
                k -> new FlippableTraffic());
        if (isCounterReset(conKey, infoClient.getDuration(), infoClient.getUpload(),
                infoClient.getDownload())) {
            // Sessions receive only bytes; packets go to the total alone.
            addToAuthed(authedKeys, infoClient.getDownload(), infoClient.getUpload());
            addTotal(
                    new Traffic(infoClient.getDownload(), infoClient.getUpload(), ClientConnections
                            .nullToZero(infoClient.getDownloadPacket()),
                            ClientConnections.nullToZero(infoClient.getUploadPacket())));
        } else {
            applyDelta(authedKeys, new Traffic(infoClient.getDownload(), infoClient.getUpload()),
                    conn.current);
            addTotal(Traffic.subtractAll(
                    new Traffic(infoClient.getDownload(), infoClient.getUpload(),
                            infoClient.getDownloadPacket(), infoClient.getUploadPacket()),
                    conn.current));
        }

        // Both branches store the report as the new baseline, so the next delta is measured from
        // here.
        conn.current = new Traffic(infoClient.getDownload(), infoClient.getUpload(),
                infoClient.getDownloadPacket(), infoClient.getUploadPacket());
        conn.lastSeen = infoClient.getLastSeen();
        conn.duration = infoClient.getDuration();
    }

    /**
     * Counters only grow here unless a negative difference from subtractAll is passed in.
     */
    private synchronized void addTotal(Traffic traffic) {
        this.total.download = this.total.download + traffic.download;
        this.total.upload = this.total.upload + traffic.upload;
        this.total.downPacket = this.total.downPacket + traffic.downPacket;
        this.total.upPacket = this.total.upPacket + traffic.upPacket;
    }

    /**
     * A report counts as a restart when duration did not grow or either byte counter fell, e.g.
     * stored duration 120 and reported 30. With no stored connection or a null byte value it is
     * never a reset.
     */
    private synchronized boolean isCounterReset(String conKey, long duration, Long upload,
            Long dl) {
        FlippableTraffic conn = connTrafficMap.get(conKey);
        return conn != null && upload != null && dl != null
                && (duration <= conn.duration || upload < conn.current.upload
                        || dl < conn.current.download);
    }

    /**
     * Unknown or empty keys are ignored, so a session must first be created with setAuthed or
     * resetAuthed.
     */
    private synchronized void addAuthedTraffic(String authedKey, long downloadBytes,
            long uploadBytes) {
        if (CollectionUtils.isEmpty(authedMap) || StringUtil.isEmpty(authedKey)) {
            return;
        }
        Traffic useTraffic = authedMap.get(authedKey);
        if (useTraffic == null) {
            return;
        }

        useTraffic.addBytes(new Traffic(downloadBytes, uploadBytes));
    }

    /**
     * Adds the same raw byte counts to each listed session that exists, skipping unknown keys.
     */
    private synchronized void addToAuthed(Set<String> authedKeys, long downloadBytes,
            long uploadBytes) {
        if (CollectionUtils.isEmpty(authedMap) || CollectionUtils.isEmpty(authedKeys))
            return;

        for (String clientKey : authedKeys) {
            Traffic useTraffic = authedMap.get(clientKey);
            if (useTraffic == null) {
                continue;
            }
            useTraffic.addBytes(new Traffic(downloadBytes, uploadBytes));
        }
    }

    /**
     * The delta parameter carries the newly reported counters, so each existing session gains
     * reported minus stored bytes, computed anew per key.
     */
    private synchronized void applyDelta(Set<String> authedKeys, Traffic delta,
            Traffic current) {
        if (CollectionUtils.isEmpty(authedMap) || CollectionUtils.isEmpty(authedKeys)) {
            return;
        }
        for (String authedKey : authedKeys) {
            Traffic useTraffic = authedMap.get(authedKey);
            if (useTraffic == null) {
                continue;
            }
            useTraffic.addBytes(Traffic.subtractBytes(delta, current));
        }
    }

    /**
     * An empty key or an unknown session gives 0; the same holds for getAuthedUpload.
     */
    public long getAuthedDownload(String authedKey) {
        if (StringUtil.isEmpty(authedKey)) {
            return 0L;
        }
        Traffic useTraffic = authedMap.get(authedKey);
        return useTraffic == null ? 0 : useTraffic.download;
    }

    public long getAuthedUpload(String authedKey) {
        if (StringUtil.isEmpty(authedKey)) {
            return 0L;
        }
        Traffic useTraffic = authedMap.get(authedKey);
        return useTraffic == null ? 0 : useTraffic.upload;
    }

    /**
     * Totals sum every increment since the object was created; nothing in this class resets them.
     */
    public long getTotalDownload() {
        return this.total.download;
    }

    public long getTotalDownPackets() {
        return this.total.downPacket;
    }

    public long getTotalUpload() {
        return this.total.upload;
    }

    public long getTotalUpPackets() {
        return this.total.upPacket;
    }

    /**
     * Returns the internal map itself, so changes by callers alter this object's sessions.
     */
    public Map<String, Traffic> getAuthedMap() {
        return authedMap;
    }

    @Override
    public String toString() {
        return "RealTimeClientTraffic(total=" + this.total + ", connTrafficMap="
                + this.connTrafficMap + ", authedMap="
                + getAuthedMap() + ")";
    }
}
