/*
 * Evicts a cloud user's SessionRoleStore entry by email; UserSessionCache.remove does the same by
 * user name.
 */
package com.jaltatia.omada.manager.cache.session;

/**
 * Cached sessions of cloud users, which are keyed by email in SessionRoleStore.
 */
public class UserCache {

    private UserCache() {
    }

    public static void removeByEmail(String email) {
        SessionRoleStore.removeSession(email);
    }
}
