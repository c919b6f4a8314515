package com.jaltatia.omada.device.monitor.client.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FacebookSettingPO;

import java.util.concurrent.TimeUnit;

/**
 *   used to save facebook settings
 */
public class FacebookSettingCache {


	/**
	 * 失效时间为 4h (未访问)
	 */
	private static final Cache<String, FacebookSettingPO> settingsCache = CacheBuilder.newBuilder().expireAfterAccess(4, TimeUnit.HOURS).build();




	/**
	 * An empty wlanId is ignored, so nothing is stored under it.
	 */
	public static void cacheSetting(String wlanId, FacebookSettingPO setting) {
		if (StringUtil.isEmpty(wlanId)){
			return;
		}
		settingsCache.put(wlanId, setting);
	}

	public static void evictSetting(String wlanId) {
		if (StringUtil.isEmpty(wlanId)){
			return;
		}
		settingsCache.invalidate(wlanId);
	}

	public static void evictAll() {
		settingsCache.invalidateAll();
	}

	/**
	 * Drops the entries whose 4-hour access expiry has passed.
	 */
	public static void clearExpired() {
		settingsCache.cleanUp();
	}

	/**
	 * Returns the setting associated with key in this cache, or {@code null} if there is no cached
	 * @return the setting associated with {@code key}, or {@code null} if there is no cached
	 *     value for {@code key}
	 */
	public static FacebookSettingPO getSetting(String wlanId) {
		// Reading through asMap never loads a value; a missing entry simply gives null. The read
		// still counts as an access and restarts the 4-hour expiry.
		return settingsCache.asMap().get(wlanId);
	}


}
