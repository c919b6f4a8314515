/*
 * Keeps per-device RF scan state in two in-memory Guava caches keyed by device MAC. One holds a
 * scanning flag that expires 15 minutes after it is written, the other a scan result that expires
 * after 60 minutes. startRFScanning and stopRFScan are synchronized, so two callers cannot both
 * see the device idle and both start a scan.
 */
package com.jaltatia.omada.device.monitor.rfscan.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.concurrent.TimeUnit;

@KeepClass
public class RFScanCache {
    private static final Integer MAX_STATUS_CACHE_TIME_TO_LIVE = 15;
    private static final Integer MAX_RESULT_CACHE_TIME_TO_LIVE = 60;

    private static final Cache<String, Boolean> rfScanStatusCache = CacheBuilder.newBuilder()
            .expireAfterWrite(MAX_STATUS_CACHE_TIME_TO_LIVE, TimeUnit.MINUTES)
            .build();

    private static final Cache<String, OperationResponse> rfScanResultCache = CacheBuilder.newBuilder()
            .expireAfterWrite(MAX_RESULT_CACHE_TIME_TO_LIVE, TimeUnit.MINUTES)
            .build();

    public synchronized static boolean startRFScanning(String deviceMac) {
        // A scan may start when no flag is cached (never set or expired) or the flag is false. The
        // first caller gets true, and later callers get false until stopRFScan or expiry.
        if(rfScanStatusCache.getIfPresent(deviceMac) == null || Boolean.FALSE.equals(rfScanStatusCache.getIfPresent(deviceMac))) {
            rfScanStatusCache.put(deviceMac, true);
            return true;
        }
        return false;
    }

    /**
     * A missing or expired entry reads as not scanning.
     */
    public static boolean getRFScanningStatus(String deviceMac) {
        return Boolean.TRUE.equals(rfScanStatusCache.getIfPresent(deviceMac));
    }

    public synchronized static void stopRFScan ( String deviceMac ) {
        rfScanStatusCache.put(deviceMac, false);
    }

    public static void setRFScanResult (String deviceMac, OperationResponse operationResponse) {
        rfScanResultCache.put(deviceMac, operationResponse);
    }

    public static OperationResponse getRFScanResult (String deviceMac) {
        return rfScanResultCache.getIfPresent(deviceMac);
    }

    private RFScanCache() {}

    public static void clearRFScanResult(String deviceMac) {
        rfScanResultCache.invalidate(deviceMac);
    }
}
