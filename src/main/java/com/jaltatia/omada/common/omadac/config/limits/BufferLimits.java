/*
 * Holds compile-time int constants, most derived from a few base values by shifts, so changing a
 * base changes every value chained from it. sessionIdLength is 2 << 4 = 32, and keyLength,
 * pageSize, digestLength, prefixLength and stackSize copy it. bufferCapacity is 32 << 2 = 128, and
 * it is halved to 64 for queueCapacity, chunkSize, headerCapacity and the capacities copied from
 * headerCapacity.
 */
package com.jaltatia.omada.common.omadac.config.limits;

/**
 * 配置默认值
 */
public class BufferLimits {

    private BufferLimits() {
    }

    public static final int batchSize = 500;

    /**
     * 5 * 600 = 3000.
     */
    public static final int timeoutMillis = 5 * 600;
    public static final Integer maxConnections = 10 * 10;
    public static final int workerThreads = 4 * 4;


    public static final int maxRetries = 5;
    public static final int sessionIdLength = 2 << 4;
    public static final int keyLength = sessionIdLength;
    public static final int bufferCapacity = keyLength << 2;
    public static final int pendingCapacity = bufferCapacity;
    public static final int queueCapacity = bufferCapacity >> 1;
    public static final int pageSize = sessionIdLength;
    public static final int shardCount = workerThreads;
    public static final int chunkSize = queueCapacity;

    /**
     * maxRetries << 1 = 10.
     */
    public static final int reconnectAttempts = maxRetries << 1;
    public static final int digestLength = sessionIdLength;
    public static final int batchGroupSize = pageSize >> 1;
    public static final int headerCapacity = bufferCapacity >> 1;
    public static final int messageCapacity = headerCapacity;
    public static final int prefixLength = pageSize;
    public static final int channelCount = shardCount;
    public static final int listenerCapacity = headerCapacity;
    public static final int eventCapacity = headerCapacity;
    /**
     * channelCount is shardCount, which is workerThreads, 4 * 4 = 16; shifting right gives 8, and
     * smallPoolSize shifts it back to 16.
     */
    public static final int lockStripes = channelCount >> 1;
    public static final int spinCount = lockStripes;
    public static final int smallPoolSize = lockStripes << 1;
    public static final int largePoolSize = smallPoolSize;
    public static final int stackSize = pageSize;

}
