package com.jaltatia.omada.service.site.portal.radius.cache;

import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;

import java.util.Map;
import java.util.Set;

/**
 * Profile cache.
 */
public class RadiusProfileCache {
    private RadiusProfileCache() { }

    /**
     * Outer key is the site id; the inner map is keyed by profile name.
     */
    private static final Map<Integer, CacheMap<String, RealTimeRadiusProfile>> siteProfiles = CacheFactory.createMap(4);

    /**
     * getSiteIds
     *
     * @return sites
     */
    public static Set<Integer> getSiteIds() {
        // Returns the key set of the shared map, not a separate copy.
        return siteProfiles.keySet();
    }

    /**
     * Get site profile map.
     *
     * @param siteId site
     * @return map
     */
    public static CacheMap<String, RealTimeRadiusProfile> getSiteProfiles(Integer siteId) {
        // An unknown site gets an empty map that is stored, so a plain read also adds the site.
        return siteProfiles.computeIfAbsent(siteId, id -> CacheFactory.createMap(16));
    }

    /**
     * Get Profile.
     *
     * @param siteId site
     * @param name   profile name
     * @return RadiusProfile
     */
    public static RealTimeRadiusProfile getProfile(Integer siteId, String name) {
        if (siteId == null || name == null) {
            return null;
        }
        // A lookup for an unknown site leaves an empty entry behind, which getSiteIds then
        // reports.
        return siteProfiles.computeIfAbsent(siteId, id -> CacheFactory.createMap(16)).get(name);
    }

    /**
     * puts a profile into the map
     *
     * @param siteId         - site
     * @param name           - profile name
     * @param radiusProfileDO - profile
     */
    public static void putProfile(Integer siteId, String name, RadiusProfileDO radiusProfileDO) {
        // Replaces any profile already stored under the same name.
        getSiteProfiles(siteId).put(name, RealTimeRadiusProfile.fromPO(radiusProfileDO));
    }

    /**
     * Removes a profile from the map
     *
     * @param siteId site
     * @param name   profile name
     */
    public static synchronized void removeProfile(Integer siteId, String name) {
        if (siteId == null || name == null) {
            return;
        }
        // The site entry stays even when its last profile is removed.
        getSiteProfiles(siteId).remove(name);
    }

    /**
     * clearAll
     */
    public static synchronized void clearAll() {
        siteProfiles.clear();
    }

}
