/*
 * Holds three dotted key strings, each containing "discovery.net.", for a thread count, a maximum
 * thread count and a queue size; the private constructor blocks instances.
 */
package com.jaltatia.omada.common.omadac.config;

/**
 * omada 设备发现服务配置
 */
public class DiscoveryKeys {

    /**
     * 设备发现进程网络层任务执行线程池线程数
     */
    public static final String discoveryNetThread = "discovery.net.thread";


    /**
     * 设备发现进程网络层任务执行线程池最大线程数
     */
    public static final String maxDiscoveryNetThread = "max.discovery.net.thread";


    /**
     * 设备发现进程网络层任务执行线程池队列长度
     */
    public static final String discoveryNetQueueSize = "discovery.net.queue.size";


    private DiscoveryKeys() {
    }
}
