/*
 * Registers the client module's backup, restore, retention, site-import, compatibility and event
 * pieces with their global registries, and preloads client settings into a cache. initialize calls
 * six private steps in a fixed order, and the settings cache is filled before the client event
 * listener is registered. The steps are static and write to shared registries, so each call to
 * initialize repeats every registration.
 */
package com.jaltatia.omada.service.client;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.backup.overdue.registry.OverdueRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibleType;
import com.jaltatia.omada.compatible.CompatibleRegistry;
import com.jaltatia.omada.dataretention.RetentionUnit;
import com.jaltatia.omada.dataretention.types.DataType;
import com.jaltatia.omada.dataretention.registry.UnitRegistry;
import com.jaltatia.omada.device.monitor.client.event.ClientEventListener;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientSettingCache;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.service.client.backup.ClientBackupUnit;
import com.jaltatia.omada.service.client.backup.ClientHistoryBackupUnit;
import com.jaltatia.omada.service.client.backup.KnownClientBackupUnit;
import com.jaltatia.omada.service.client.backup.restore.ClientHistoryRestoreAssistUnit;
import com.jaltatia.omada.service.client.backup.restore.ClientSettingRestoreAssistUnit;
import com.jaltatia.omada.service.client.backup.restore.KnownClientRestoreAssistUnit;
import com.jaltatia.omada.service.client.backup.restore.KnownClientRestoreUnit;
import com.jaltatia.omada.service.client.backup.restore.v30100.ClientSettingRestoreUnitV30100;
import com.jaltatia.omada.service.client.backup.restore.v40000.ClientHistoryRestoreUnitV40000;
import com.jaltatia.omada.service.client.backup.restore.v40000.ClientSettingRestoreUnitV40000;
import com.jaltatia.omada.service.client.backup.siteimport.ClientSiteImportUnit;
import com.jaltatia.omada.service.client.history.HistoryCacheManager;
import com.jaltatia.omada.service.client.retention.ClientHistoryRetentionUnit;
import com.jaltatia.omada.service.client.retention.ClientRetentionUnit;
import com.jaltatia.omada.service.statistic.dataretention.ClientStatRetentionUnit;

import java.util.List;

import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.backup.overdue.key.BackupCategory;
import com.jaltatia.omada.backup.overdue.BackupHandler;
/**
 * Static-only wiring for the client module. Every step fetches its beans from SpringContextHolder, so
 * initialize must run once the Spring context is available.
 */
public final class ClientModuleInitializer {
    /**
     * The private constructor keeps this class from being instantiated, so all access goes through
     * initialize.
     */
    private ClientModuleInitializer() {}

    public static void initialize() {
        registerBackupUnits();
        registerRetentionUnits();
        registerSiteImportUnits();
        cacheClientSettings();
        registerEventListeners();
        registerCompatibleUnits();
    }

    private static void registerCompatibleUnits() {
        // Registers the HistoryCacheManager class itself, not a bean instance, under
        // CLIENT_HISTORY.
        CompatibleRegistry.register(CompatibleType.CLIENT_HISTORY, HistoryCacheManager.class);
    }

    private static void registerSiteImportUnits() {
        // Only CLIENT_SETTING gets a site-import unit. The bean is looked up by class and cast to
        // SiteImportUnit.
        BackupRegistry.registerSiteImportUnit(RestoreKey.CLIENT_SETTING, (SiteImportUnit) SpringContextHolder.getBean(ClientSiteImportUnit.class));
    }

    /**
     * Each of the three keys (CLIENT_HISTORY, CLIENT_SETTING, KNOWN_CLIENT) gets a backup unit, a
     * restore-assist unit and a restore unit tied to BackupVersion.V0. The assist and restore
     * registrations pass false, while the backup registrations use the two-argument form.
     */
    private static void registerBackupUnits() {
        BackupRegistry.register(RestoreKey.CLIENT_HISTORY, (BackupUnit) SpringContextHolder.getBean(ClientHistoryBackupUnit.class));
        BackupRegistry.register(RestoreKey.CLIENT_HISTORY, (RestoreAssistUnit) SpringContextHolder.getBean(ClientHistoryRestoreAssistUnit.class), false);
        BackupRegistry.register(BackupVersion.V0, RestoreKey.CLIENT_HISTORY, (RestoreUnit) SpringContextHolder.getBean(ClientHistoryRestoreUnitV40000.class), false);

        BackupRegistry.register(RestoreKey.CLIENT_SETTING, (BackupUnit) SpringContextHolder.getBean(ClientBackupUnit.class));
        BackupRegistry.register(RestoreKey.CLIENT_SETTING, (RestoreAssistUnit) SpringContextHolder.getBean(ClientSettingRestoreAssistUnit.class), false);
        // CLIENT_SETTING also gets a handler in OverdueRegistry, keyed by BackupCategory, using
        // the ClientSettingRestoreUnitV30100 bean cast to BackupHandler.
        OverdueRegistry.register(BackupCategory.CLIENT_SETTING, (BackupHandler) SpringContextHolder.getBean(ClientSettingRestoreUnitV30100.class));
        BackupRegistry.register(BackupVersion.V0, RestoreKey.CLIENT_SETTING, (RestoreUnit) SpringContextHolder.getBean(ClientSettingRestoreUnitV40000.class), false);

        BackupRegistry.register(RestoreKey.KNOWN_CLIENT, (BackupUnit) SpringContextHolder.getBean(KnownClientBackupUnit.class));
        BackupRegistry.register(RestoreKey.KNOWN_CLIENT, (RestoreAssistUnit) SpringContextHolder.getBean(KnownClientRestoreAssistUnit.class), false);
        BackupRegistry.register(BackupVersion.V0, RestoreKey.KNOWN_CLIENT, (RestoreUnit) SpringContextHolder.getBean(KnownClientRestoreUnit.class), false);
    }

    private static void registerRetentionUnits() {
        // Three data types are each mapped to their own retention unit bean. The statistics unit
        // comes from the statistic package rather than this module's retention package.
        UnitRegistry.register(DataType.CLIENT_HISTORY, (RetentionUnit) SpringContextHolder.getBean(ClientHistoryRetentionUnit.class));
        UnitRegistry.register(DataType.KNOWN_CLIENT, (RetentionUnit) SpringContextHolder.getBean(ClientRetentionUnit.class));
        UnitRegistry.register(DataType.CLIENT_STATISTICS, (RetentionUnit) SpringContextHolder.getBean(ClientStatRetentionUnit.class));
    }

    // Loads the blocked, rate-limited and fixed-IP clients of every site into the settings cache
    private static void cacheClientSettings() {
        SiteRepository siteRepository = (SiteRepository) SpringContextHolder.getBean(SiteRepository.class);
        ClientRepository clientRepository = (ClientRepository) SpringContextHolder.getBean(ClientRepository.class);
        // If either repository lookup gives null, caching is skipped without error and the rest of
        // initialize still runs.
        if (siteRepository == null || clientRepository == null) {
            return;
        }
        // An empty site list leaves the cache untouched, and each site costs one repository query.
        List<String> siteKeys = siteRepository.findAllSiteKeys();
        for (String siteKey : siteKeys) {
            List<ClientDO> clients = clientRepository.findBySiteAndBlockedOrRateLimitedOrUseFixedIp(siteKey);
            // Each returned client is cached under the site key of the loop pass that loaded it.
            clients.forEach(client -> ClientSettingCache.cacheClientSetting(siteKey, client));
        }
    }

    private static void registerEventListeners() {
        // Looked up by the bean name eventBusService, unlike the other beans here, which are
        // looked up by class.
        EventBusService eventBusService = (EventBusService) SpringContextHolder.getBean("eventBusService");
        // When no bus is found, the client listener is silently not registered.
        if (eventBusService != null) {
            eventBusService.register(EventType.CLIENT, (EventListener) SpringContextHolder.getBean(ClientEventListener.class));
        }
    }
}
