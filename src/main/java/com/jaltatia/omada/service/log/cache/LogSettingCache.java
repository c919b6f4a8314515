/*
 * Lazily caches per-site notification, alert and remote-log settings, plus the one global
 * notification setting, and loads each from its repository through SpringContextHolder on the
 * first miss. Each getter checks its cache, loads on a null entry, and returns null if the
 * repository also has nothing, so a missing setting is queried again on every call.
 * cacheNotificationSetting, evict, clearAll and setGlobalSetting also reset counters held in
 * static fields of OmadaLogServiceImpl, which ties cache changes to that class's counting state.
 */
package com.jaltatia.omada.service.log.cache;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.global.setting.GlobalNotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AlertSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.NotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RemoteLogSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalNotificationSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.AlertSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RemoteLogSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.service.log.impl.OmadaLogServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class LogSettingCache {

    /**
     * All members are static, so instances are never needed.
     */
    private LogSettingCache() {
    }

    @SuppressWarnings("PMD.FieldNamingConventions")
    private static final Logger log = LoggerFactory.getLogger(LogSettingCache.class);

    /**
     * Null until it is first loaded or set, and reset to null by clearAll, which makes the next
     * getGlobalSetting or findNotification call reload it.
     */
    private static GlobalNotificationSettingDO globalSetting;
    /**
     * Maps a site id to a map from notification key to NotificationDO; cacheNotificationSetting
     * replaces the inner HashMap whole instead of editing it.
     */
    private static final ConcurrentHashMap<String, Map<String, NotificationDO>> notificationCache = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, AlertSettingDO> alertCache = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, RemoteLogSettingDO> remoteLogCache = new ConcurrentHashMap<>();

    private static void loadGlobalSetting() {
        globalSetting = SpringContextHolder.<GlobalNotificationSettingRepository>getBean(GlobalNotificationSettingRepository.class).findById("globalNotification").orElse(null);
    }

    private static void loadNotificationSetting(String siteId) {
        // Delegates to cacheNotificationSetting, so a null result or an empty notifications list
        // leaves the site uncached.
        NotificationSettingDO nsdo = SpringContextHolder.<SiteSettingRepository>getBean(SiteSettingRepository.class).findByKeyAndSiteAndEntryClass("notifications", siteId, NotificationSettingDO.class);
        cacheNotificationSetting(siteId, nsdo);
    }

    private static void loadAlertSetting(String siteId) {
        AlertSettingDO asdo = SpringContextHolder.<AlertSettingRepository>getBean(AlertSettingRepository.class).findByKeyAndSite("alert", siteId);
        cacheAlertSetting(siteId, asdo);
    }

    private static void loadRemoteLogSetting(String siteId) {
        RemoteLogSettingDO rldo = SpringContextHolder.<RemoteLogSettingRepository>getBean(RemoteLogSettingRepository.class).findByKeyAndSite("remoteLog", siteId);
        cacheRemoteLogSetting(siteId, rldo);
    }

    /**
     * Replaces the cached global setting directly, without reading the repository; passing null
     * makes the next read reload it.
     */
    public static void setGlobalSetting(GlobalNotificationSettingDO setting) {
        globalSetting = setting;
        // when the global setting is modified, reset the cache status
        OmadaLogServiceImpl.totalLogCount = null;
    }

    public static void cacheNotificationSetting(String siteId, NotificationSettingDO nsdo) {
        if (nsdo == null) {
            log.debug("Fail to cache notificationSetting.");
            return;
        }
        List<NotificationDO> notifications = nsdo.getNotifications();
        // A site whose setting has no notifications is not cached and keeps its alert count, and a
        // later getter call queries the repository for it again.
        if (!CollectionUtils.isEmpty(notifications)) {
            Map<String, NotificationDO> map = new HashMap<>();
            for (NotificationDO ndo : notifications) {
                // If two entries share a key, the later one in the list overwrites the earlier
                // one.
                map.put(ndo.getKey(), ndo);
            }
            notificationCache.put(siteId, map);

            // when the notification setting of site is modified, reset this site's cache status
            OmadaLogServiceImpl.siteAlertCounts.remove(siteId);
        }
    }

    public static void cacheAlertSetting(String siteId, AlertSettingDO asdo) {
        if (asdo == null) {
            log.debug("Fail to cache alertSetting.");
            return;
        }
        alertCache.put(siteId, asdo);
    }

    public static void cacheRemoteLogSetting(String siteId, RemoteLogSettingDO rlsdo) {
        if (rlsdo == null) {
            log.debug("Fail to cache remoteLogSetting.");
            return;
        }
        remoteLogCache.put(siteId, rlsdo);
    }

    public static GlobalNotificationSettingDO getGlobalSetting() {
        if (globalSetting == null) {
            loadGlobalSetting();
        }
        return globalSetting;
    }

    /**
     * Returns a new NotificationSettingDO holding only a list rebuilt from the cached map. The
     * list order follows HashMap iteration, not the stored order, and no other field of the stored
     * entity is carried over.
     */
    public static NotificationSettingDO getNotificationSetting(String siteId) {
        if (notificationCache.get(siteId) == null) {
            loadNotificationSetting(siteId);
        }
        Map<String, NotificationDO> notificationDOMap = notificationCache.get(siteId);
        if (notificationDOMap == null) {
            log.debug("Fail to find notificationSetting.");
            return null;
        }

        List<NotificationDO> notifications = notificationDOMap.values().stream().collect(Collectors.toList());
        NotificationSettingDO nsdo = new NotificationSettingDO();
        nsdo.setNotifications(notifications);
        return nsdo;
    }

    /**
     * Scans the global setting's notifications list for an exact key match and returns the first
     * hit or null; it never consults the per-site caches.
     */
    public static NotificationDO findNotification(String key) {
        if (globalSetting == null) {
            loadGlobalSetting();
        }
        List<NotificationDO> list = globalSetting.getNotifications();
        for (NotificationDO notification : list) {
            if (notification.getKey().equals(key)) {
                return notification;
            }
        }
        return null;
    }

    /**
     * type is used as the notification key in the site's map, so an unknown type returns null, as
     * an unknown site does.
     */
    public static NotificationDO getNotification(String siteId, String type) {
        if (notificationCache.get(siteId) == null) {
            loadNotificationSetting(siteId);
        }
        if (notificationCache.get(siteId) == null) {
            log.debug("Fail to find notificationSetting.");
            return null;
        }
        return notificationCache.get(siteId).get(type);
    }

    /**
     * Missing settings are never stored, so a site without an alert setting causes a repository
     * query on every call.
     */
    public static AlertSettingDO getAlertSetting(String siteId) {
        if (alertCache.get(siteId) == null) {
            loadAlertSetting(siteId);
        }
        if (alertCache.get(siteId) == null) {
            log.debug("Fail to find alertSetting.");
            return null;
        }
        return alertCache.get(siteId);
    }

    public static RemoteLogSettingDO getRemoteLogSetting(String siteId) {
        if (remoteLogCache.get(siteId) == null) {
            loadRemoteLogSetting(siteId);
        }
        if (remoteLogCache.get(siteId) == null) {
            log.debug("Fail to find remoteLogSetting.");
            return null;
        }
        return remoteLogCache.get(siteId);
    }

    /**
     * Drops one site from all three per-site maps and clears its alert count, leaving
     * globalSetting and other sites untouched; the next getter call for that site reloads it.
     */
    public static void evict(String siteId) {
        notificationCache.remove(siteId);
        alertCache.remove(siteId);
        remoteLogCache.remove(siteId);
        OmadaLogServiceImpl.siteAlertCounts.remove(siteId);
    }

    /**
     * Empties every cache, including globalSetting, and resets all counters through
     * OmadaLogServiceImpl.resetCounters.
     */
    public static void clearAll() {
        notificationCache.clear();
        alertCache.clear();
        remoteLogCache.clear();
        globalSetting = null;
        OmadaLogServiceImpl.resetCounters();
    }
}
