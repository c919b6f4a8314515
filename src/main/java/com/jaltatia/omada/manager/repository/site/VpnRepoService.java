package com.jaltatia.omada.manager.repository.site;

/**
 * Per-site VPN configuration: removing the VPN routes and moving the embedded VPN users into their
 * own collection are separate operations.
 */
public interface VpnRepoService {

    void removeVpnConfig(String siteId);

    void migrateVpnUsers(String siteId);

}
