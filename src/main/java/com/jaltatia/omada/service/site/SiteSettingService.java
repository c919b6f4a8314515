package com.jaltatia.omada.service.site;

public interface SiteSettingService {
	
	void initSiteSetting(String siteId);

	void clearSiteSetting(String siteId);

	void copySiteSetting(String originSiteId, String copiedSiteId);
}
