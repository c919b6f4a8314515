/*
 * Shared constants for discovery: timeouts, buffer and batch sizes, retry count and marker texts.
 */
package com.jaltatia.omada.discovery.constant;

public class DiscoveryConstants {

    public static final int DEFAULT_TIMEOUT = 3000;

    public static final int BUFFER_SIZE = 1024;

    /**
     * BatchContext treats this exact text as a clear command and does not append it.
     */
    public static final String END_MARKER = "end";
    public static final String EMPTY_TEXT = "";
    public static final int RETRY_COUNT = 2;
    public static final int MAX_BATCH_SIZE = 10;

    private DiscoveryConstants() {
    }

}
