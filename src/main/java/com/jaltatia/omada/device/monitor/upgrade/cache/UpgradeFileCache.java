/*
 * Keeps upgrade firmware bytes in a static Guava cache keyed by a caller-chosen string. Entries
 * expire five minutes after they are written, and once more than five are held the cache evicts
 * some of them.
 */
package com.jaltatia.omada.device.monitor.upgrade.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 升级文件缓存
 */
public class UpgradeFileCache {

    private static final Logger log = LoggerFactory.getLogger(UpgradeFileCache.class);

    private static final int MAX_CACHE_SIZE = 5;

    private static final Cache<String, byte[]> fileCache = CacheBuilder.newBuilder()
            .expireAfterWrite(5, TimeUnit.MINUTES).maximumSize(MAX_CACHE_SIZE)
            .removalListener(notification ->{
            })
            .build();

    public static byte[] getFile(String key){
        // Returns null for a key that was never cached, has expired or was evicted, so callers
        // must handle that case even after calling cacheFile.
        return fileCache.getIfPresent(key);
    }

    public static void cacheFile(String key, byte[] file){
        log.debug("cache upgrade file {}", key);
        fileCache.put(key, file);
    }

    public static void removeFile(String key){
        log.debug("remove upgrade file {}", key);
        fileCache.invalidate(key);
    }
}
