/*
 * Static, process-wide lookup that prefers a portal setting put in memory and otherwise loads it
 * through PortalSettingRepoService. isPortalEnabled builds on get. Entries leave the map only when
 * the same portal id is put with a null setting.
 */
package com.jaltatia.omada.device.monitor.client.cache;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Portal settings put here before a client status refresh is queued, keyed by portal id, so the
 * refresh reads the new setting. A portal not put here is read from the repository.
 */
public class ClientSyncCache {

    private static final Map<String, PortalSettingPO> portalSettings = new ConcurrentHashMap<>();

    private ClientSyncCache() {
    }

    /**
     * A null setting (the portal no longer exists) removes the entry.
     */
    public static void put(String portalId, PortalSettingPO setting) {
        // ConcurrentHashMap rejects null keys and values, so a null id is dropped and a null
        // setting turns into a remove.
        if (portalId == null) {
            return;
        }
        if (setting == null) {
            portalSettings.remove(portalId);
        } else {
            portalSettings.put(portalId, setting);
        }
    }

    public static PortalSettingPO get(String site, String portalId) {
        if (portalId == null) {
            return null;
        }
        PortalSettingPO setting = portalSettings.get(portalId);
        if (setting == null) {
            // Repository results are not stored in the map, so each miss reads the repository
            // again.
            setting = SpringContextHolder.getBean(PortalSettingRepoService.class).getPortalSetting(site, portalId);
        }
        return setting;
    }

    public static boolean isPortalEnabled(String site, String portalId) {
        PortalSettingPO setting = get(site, portalId);
        // A null enable flag counts as disabled.
        return setting != null && Boolean.TRUE.equals(setting.getEnable());
    }
}
