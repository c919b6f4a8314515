/*
 * Caches one DstInfo per scope in a static map that every caller shares. The scope "global" is
 * built from the general settings record, and any other scope is looked up as a site key.
 * getDstInfo serves from the cache and loads on a miss, refreshDstInfo drops the entry and reloads
 * with an optional time zone override, and evictDstInfo and clearDstInfoCache only remove entries.
 * Every public method holds one lock, and the private loaders do not lock, so they must only be
 * called while that lock is held. A loader always stores what it returns, including the default
 * when a repository or config is missing, so that default is served until the entry is evicted or
 * refreshed.
 */
package com.jaltatia.omada.manager.cache.dst;

import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.repository.global.setting.GeneralSettingRepoService;
import com.jaltatia.omada.manager.support.DstUtils;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class DstInfoCacheManager {

    private static final Logger logger = LoggerFactory.getLogger(DstInfoCacheManager.class);

    /**
     * Guards dstInfoCache; the loaders read and write the map relying on their caller holding this
     * lock.
     */
    private static final Object lock = new Object();

    public static final String GLOBAL_SCOPE = "global";

    public static final String DST_SCOPE = "dst";

    private static final Map<String, DstInfo> dstInfoCache = CacheFactory.createMap(4);

    /**
     * A cached entry wins; on a miss the stored time zone is used because the loaders get a null
     * override.
     */
    public static DstInfo getDstInfo(String scope) {
        synchronized (lock) {
            DstInfo dstInfo = dstInfoCache.get(scope);
            if (null != dstInfo) {
                return dstInfo;
            }
            // Any scope other than "global" takes the site path, so an unknown site key ends up
            // cached as the default.
            if (GLOBAL_SCOPE.equals(scope)) {
                return loadGlobalDstInfo(null);
            } else {
                return loadSiteDstInfo(scope, null);
            }
        }
    }

    /**
     * Removing the entry first means that if the reload throws, no stale entry is left behind for
     * getDstInfo to return.
     */
    public static DstInfo refreshDstInfo(String timezone, String scope) {
        synchronized (lock) {
            dstInfoCache.remove(scope);
            if (GLOBAL_SCOPE.equals(scope)) {
                return loadGlobalDstInfo(timezone);
            } else {
                return loadSiteDstInfo(scope, timezone);
            }
        }
    }

    // An empty time zone falls back to the one stored in the settings.
    private static DstInfo loadGlobalDstInfo(String timezone) {
        // The bean is looked up on each load; when it is absent the default is cached under the
        // global key, not just returned.
        GeneralSettingRepoService generalSettingRepoService =
                SpringContextHolder.getBean(GeneralSettingRepoService.class);
        if (null == generalSettingRepoService) {
            logger.warn("Cannot find GeneralSettingRepoService.");
            DstInfo defaultDstInfo = DstInfo.defaultDstInfo();
            dstInfoCache.put(GLOBAL_SCOPE, defaultDstInfo);
            return defaultDstInfo;
        }

        // Reads the single general settings record stored under the key "generalSetting".
        GeneralSettingDO generalSettingDO = generalSettingRepoService
                .getGeneralSetting("generalSetting");
        DstInfo dstInfo;
        // A record without a dst section is treated the same as a missing record.
        if (null != generalSettingDO && null != generalSettingDO.getDst()) {
            String tz = StringUtil.isEmpty(timezone) ? generalSettingDO.getTimeZone() : timezone;
            dstInfo = DstUtils.buildDstInfo(generalSettingDO.getDst(), tz);

        } else {
            logger.debug("Cannot find Global dst config.");
            dstInfo = DstInfo.defaultDstInfo();
        }

        // Stores the result under GLOBAL_SCOPE whatever scope name the caller passed.
        dstInfoCache.put(GLOBAL_SCOPE, dstInfo);
        return dstInfo;
    }

    /**
     * The scope string is used directly as the site key for findByKey.
     */
    private static DstInfo loadSiteDstInfo(String scope, String timezone) {
        SiteRepository siteRepository = SpringContextHolder.getBean(SiteRepository.class);
        if (null == siteRepository) {
            logger.warn("Cannot find SiteRepository.");
            DstInfo defaultDstInfo = DstInfo.defaultDstInfo();
            dstInfoCache.put(scope, defaultDstInfo);
            return defaultDstInfo;
        }

        SiteDO siteDO = siteRepository.findByKey(scope);
        DstInfo dstInfo;
        // The override replaces the site's own time zone only when it is not empty.
        if (null != siteDO && null != siteDO.getDst()) {
            String tz = StringUtil.isEmpty(timezone) ? siteDO.getTimeZone() : timezone;
            dstInfo = DstUtils.buildDstInfo(siteDO.getDst(), tz);
        } else {
            logger.debug("Dst config of Site {} does not exist!", scope);
            dstInfo = DstInfo.defaultDstInfo();
        }

        // Caches the default as well, so a site created later needs a refresh or eviction before
        // its config is read.
        dstInfoCache.put(scope, dstInfo);
        return dstInfo;
    }

    public static void evictDstInfo(String scope) {
        synchronized (lock) {
            dstInfoCache.remove(scope);
        }
    }

    public static void clearDstInfoCache() {
        synchronized (lock) {
            dstInfoCache.clear();
        }
    }

    /**
     * Only static members are used, so no instances are made.
     */
    private DstInfoCacheManager() {
    }
}
