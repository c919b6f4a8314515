/*
 * Declares PortalSettingPO queries that need hand-written criteria, each one scoped to a site key.
 * PortalSettingRepository extends this interface, so these queries share one bean with the derived
 * ones.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;

import java.util.List;

/**
 * Queries implemented by PortalSettingRepositoryCustomImpl.
 */
public interface PortalSettingRepositoryCustom {

    /**
     * Returns a boxed Boolean, unlike the primitive boolean of the external RADIUS check below.
     */
    Boolean existsBySiteAndServerUrlOrServerIpAndServerPortAndIdNot(String siteKey, String serverUrl, String serverIp, Integer serverPort, String id);

    List<PortalSettingPO> findBySiteAndHotspotAuthType(String siteKey, Integer authType);

    /**
     * externalUrl is a regex-escaped URL; it must match a stored external RADIUS URL in full.
     */
    boolean existsBySiteAndAuthTypeAndExternalRadius_ExternalUrlAndIdNot(String siteKey, Integer authType, String externalUrl, String id);
}
