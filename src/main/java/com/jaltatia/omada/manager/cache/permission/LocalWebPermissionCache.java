/*
 * Static read-only view of SessionRoleStore; getSites returns what UserSessionCache.updateSiteKeys
 * writes, and entries disappear when UserSessionCache or UserCache removes them.
 */
package com.jaltatia.omada.manager.cache.permission;

import com.jaltatia.omada.manager.cache.session.SessionRoleStore;

import java.util.Set;

/**
 * Permissions and sites of local web users, keyed by user name (held in SessionRoleStore).
 */
public class LocalWebPermissionCache {

    private LocalWebPermissionCache() {
    }

    public static Set<String> getPermissions(String userName) {
        return SessionRoleStore.findPermissions(userName);
    }

    public static Set<String> getSites(String userName) {
        return SessionRoleStore.getSitePermissions(userName);
    }
}
