/*
 * Per-site setting lifecycle: initialize, clear, and copy settings from one site to another.
 */
package com.jaltatia.omada.service.site;

public interface SiteSettingService {
	
	void clearSiteSetting(String siteId);

	void initSiteSetting(String siteId);

	void copySiteSetting(String originSiteId, String copiedSiteId);
}
