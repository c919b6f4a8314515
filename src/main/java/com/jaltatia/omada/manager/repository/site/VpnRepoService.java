package com.jaltatia.omada.manager.repository.site;

/**
 * Per-site VPN configuration, with remove and reset kept as separate operations.
 */
public interface VpnRepoService {

    void removeVpnConfig(String siteId);

    void resetVpnConfig(String siteId);

}
