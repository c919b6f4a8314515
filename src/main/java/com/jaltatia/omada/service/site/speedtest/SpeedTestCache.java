/*
 * Holds per-site speed test state in a process-wide Guava cache keyed by site. Each entry expires
 * 60 minutes after it was last written, so an abandoned run stops counting as in progress without
 * anyone removing it. startTest writes a fresh entry with status 2 and a new id, isTesting reads
 * that status back, and putTest, getTest and removeTest let other code replace, read or drop the
 * entry for a site.
 */
package com.jaltatia.omada.service.site.speedtest;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.service.site.speedtest.bo.SpeedTestBO;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SpeedTestCache
{

    // site : SpeedTestBO
    private static final Cache<String, SpeedTestBO> cache;

    static
    {
        cache = CacheBuilder.newBuilder()
                // 用expireAfterWrite进行超时
                .expireAfterWrite(60, TimeUnit.MINUTES).build();
    }

    /**
     * 添加测速缓存
     *
     * @param site 站点SITE
     * @return 测试ID
     */
    public static String startTest(String site)
    {
        SpeedTestBO speedTestVO = new SpeedTestBO();
        speedTestVO.setStatus(2);
        String uuid = StringUtil.generateId();
        speedTestVO.setId(uuid);
        // Overwrites any earlier entry for the site, so the returned id always belongs to the
        // latest run.
        cache.put(site, speedTestVO);
        return uuid;
    }

    /**
     * 正在测速
     *
     * @return boolean
     */
    public static boolean isTesting(String site)
    {
        SpeedTestBO status = cache.getIfPresent(site);
        // An absent or expired entry counts as not testing.
        if (status != null && Objects.equals(status.getStatus(), 2))
        {
            return true;
        }
        return false;
    }

    public static void putTest(String site, SpeedTestBO test)
    {
        cache.put(site, test);
    }

    public static SpeedTestBO getTest(String site)
    {
        return cache.getIfPresent(site);
    }

    public static void removeTest(String site)
    {
        cache.invalidate(site);
    }
}
