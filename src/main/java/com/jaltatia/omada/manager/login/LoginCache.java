/*
 * Process-wide static store of login bookkeeping, shared by every caller and backed by a
 * size-bounded Guava cache.
 */
package com.jaltatia.omada.manager.login;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import lombok.ToString;

/**
 * 缓存登录信息
 */
@ToString
public class LoginCache {

    /**
     * Cache入口最大数量
     */
    public static final int MAX_SIZE = 500;

    /**
     * 登录信息缓存，写入12小时后过期
     */
    private static final Cache<String, LoginBO> cache = CacheBuilder.newBuilder()
            .expireAfterWrite(12, TimeUnit.HOURS)
            .maximumSize(MAX_SIZE).build();

    /**
     * Returns null when the key is absent, expired 12 hours after its last write, or evicted for
     * size.
     */
    public static LoginBO getLoginBO(String key) {
        return cache.getIfPresent(key);
    }

    /**
     * Replacing an entry restarts its 12-hour expiry, since expiry counts from the last write.
     */
    public static void put(String key, LoginBO loginBO) {
        cache.put(key, loginBO);
    }

    public static void evict(String key) {
        cache.invalidate(key);
    }
}
