/*
 * Property-name constants for the discovery network thread count, its maximum and its queue size;
 * the private constructor prevents instances.
 */
package com.jaltatia.omada.common.omadac.config;

public class DiscoveryConfigKeys {
    private DiscoveryConfigKeys() {}

    /* discovery configuration */
    public static final String DISCOVERY_NET_THREAD_KEY = "discovery.net.thread";
    public static final String MAX_DISCOVERY_NET_THREAD_KEY = "max.discovery.net.thread";
    public static final String DISCOVERY_NET_QUEUE_SIZE_KEY = "discovery.net.queue.size";
}
