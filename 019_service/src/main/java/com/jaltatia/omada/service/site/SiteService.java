package com.jaltatia.omada.service.site;

import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.manager.cache.initdata.SiteSettingData;
import com.jaltatia.omada.service.site.bo.SiteStatisticsDTO;

public interface SiteService {

	OperationResponse saveSite(SiteDO newSite, boolean isUpdate, ControlType controlType);

	boolean restoreSiteSetting(SiteSettingData siteSetting);

	boolean importSiteSetting(SiteDO newSite, SiteSettingData siteSetting);

	OperationResponse deleteSite(String siteId);

	OperationResponse disableSite(String siteId);

	void refreshSite(String siteId);

	void assignSiteUser(String newSiteId, UserInfoDTO currentUser);

	OperationResponse checkSiteControl(String siteId, ControlType siteControlType);

	OperationResponse checkSiteControlForUser(String siteId, ControlType siteControlType, boolean hotspot, UserInfoDTO currentUser);

	SiteStatisticsDTO getSiteStatistics();

    SiteDO getCurrentSite();

	OperationResponse enableSiteControl(String siteId, ControlType siteControlType);

    OperationResponse releaseSiteControl(String siteId, ControlType siteControlType);
}
