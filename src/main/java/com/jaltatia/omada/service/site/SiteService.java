/*
 * Contract for the site lifecycle: adding, importing, switching, removing and deleting sites,
 * managing favorites and statistics, and adding a site to users who have access to all sites.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.manager.cache.initdata.SiteSettingData;
import com.jaltatia.omada.service.site.bo.SiteStatisticsDTO;

public interface SiteService {

	OperationResponse addSite(SiteDO newSite, boolean isUpdate, ControlType controlType);

	/**
	 * The default-site and import paths report only a boolean, while other mutations return an
	 * OperationResponse.
	 */
	boolean addDefaultSite(SiteSettingData siteSetting);

	boolean importSite(SiteDO newSite, SiteSettingData siteSetting);

	/**
	 * A site's configuration and its runtime data are deleted through separate calls.
	 */
	OperationResponse deleteSiteConfig(String siteId);

	OperationResponse deleteSiteRuntimeData(String siteId);

	void addSiteToAllSiteUsers(String siteId);

	void cleanUpRemovedSite(String siteId, UserInfoDTO userInfoDTO);

	OperationResponse switchSite(String siteId, ControlType siteControlType);

	OperationResponse removeSite(String siteId, ControlType siteControlType, boolean hotspot, UserInfoDTO currentUser);

	SiteStatisticsDTO getSiteStatistics();

    SiteDO getPrimarySite();

	OperationResponse addFavoriteSite(String siteId, ControlType siteControlType);

    OperationResponse removeFavoriteSite(String siteId, ControlType siteControlType);
}
