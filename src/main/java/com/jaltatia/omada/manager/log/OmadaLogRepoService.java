package com.jaltatia.omada.manager.log;

/**
 * Log service interface.
 * 
 */
public interface OmadaLogRepoService {

    /**
     * Count alerts of a site.
     * 
     * @param siteKey
     *            site key
     * @return number of site alerts
     */
    long countSiteAlerts( String siteKey );

    /**
     * Count global alerts.
     * 
     * @return number of global alerts
     */
    long countGlobalAlerts();
}
