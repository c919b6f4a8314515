/*
 * Records device connect and disconnect transitions per MAC so that only real changes are queued.
 * cacheConnectStatus updates the MAC-to-status map and appends the MAC to the connected or
 * disconnected queue. getConnected and getDisconnected hand out copies of those queues, and clear
 * drains them. All four share one monitor, and getLock exposes that monitor so callers can group
 * several calls under it.
 */
package com.jaltatia.omada.cloud.common.device.cache;

import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.util.StringUtil;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设备连接状态变更缓存
 */
@KeepClass
public class DeviceStatusCache {
    private static final Logger log = LoggerFactory.getLogger(DeviceStatusCache.class);

    /**
     * 缓存内容 mac: status
     */
    private static final Map<String, Boolean> cachedStatus = CacheFactory.createMap(4);

    /**
     * connected队列 mac连接时入队
     */
    private static final Queue<String> connectedQueue = new ConcurrentLinkedQueue<>();

    /**
     * disconnected队列 mac断开时入队
     */
    private static final Queue<String> disConnectedQueue = new ConcurrentLinkedQueue<>();


    /**
     * 插入缓存 仅在连接状态发生变更时插入
     * Put data in cache if not contained or status changed
     */
    public static void cacheConnectStatus(String mac, boolean connecStatus){
        // The check, the queue append and the map write run under one lock, so two threads
        // reporting the same change for a MAC cannot both enqueue it.
        synchronized (statusLock) {
            if(cachedStatus.containsKey(mac)){
                // `!` binds before `^`, so this returns when the cached and new status are equal.
                // Cached true and new true gives false ^ true = true, so nothing is queued; cached
                // true and new false gives false ^ false = false, so the change is queued.
                if(!cachedStatus.get(mac) ^ connecStatus){
                    return;
                }
            }
            if(connecStatus){
                connectedQueue.offer(mac);
            }else{
                disConnectedQueue.offer(mac);
            }
            cachedStatus.put(mac, connecStatus);
        }
    }

    /**
     * 清空缓存
     */
    public static void clear(){
        synchronized (statusLock) {
            String mac;
            for (; ; ) {
                // Each drained disconnected MAC is removed from the status map, so its next
                // connect counts as a change. MACs last seen connected stay in the map, so
                // repeating the same connected report after clear is still ignored.
                mac = disConnectedQueue.poll();
                if (StringUtil.isEmpty(mac)) {
                    connectedQueue.clear();
                    return;
                }
                cachedStatus.remove(mac);
            }
        }
    }

    /**
     * 副本 防止并发拉取、修改
     */
    public static Queue<String> getConnected(){
        Queue<String> queue;
        synchronized (statusLock) {
            // The LinkedList snapshot is taken under the lock, so callers may iterate or poll it
            // without touching the cache.
            queue = new LinkedList<>(connectedQueue);
        }
        return queue;
    }

    /**
     * 副本, 防止并发拉取、修改
     */
    public static Queue<String> getDisconnected(){
        Queue<String> queue;
        synchronized (statusLock) {
            queue = new LinkedList<>(disConnectedQueue);
        }
        return queue;
    }



    /**
     * Static fields are initialized before any static method can run, so declaring the lock after
     * the methods is fine.
     */
    private static final Object statusLock = new Object();

    public static Object getLock() {
        return statusLock;
    }

    private DeviceStatusCache(){}
}
