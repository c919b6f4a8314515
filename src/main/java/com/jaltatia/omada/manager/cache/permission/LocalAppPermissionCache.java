/*
 * Static read-only view of SessionPermissionStore; the site keys it returns are the ones
 * LoginSessionCache.updateSiteKeys writes under the same user name.
 */
package com.jaltatia.omada.manager.cache.permission;

import com.jaltatia.omada.manager.cache.session.SessionPermissionStore;

import java.util.Set;

/**
 * Permissions and sites of local app logins, keyed by user name (held in SessionPermissionStore).
 */
public class LocalAppPermissionCache {

    /**
     * No instances; every method is static.
     */
    private LocalAppPermissionCache() {
    }

    public static Set<String> getPermissions(String userName) {
        return SessionPermissionStore.findPermissions(userName);
    }

    public static Set<String> getSites(String userName) {
        return SessionPermissionStore.getSitePermissions(userName);
    }
}
