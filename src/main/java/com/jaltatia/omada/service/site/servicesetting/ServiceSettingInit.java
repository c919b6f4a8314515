/*
 * Wires the service setting module into the backup framework and the event bus at startup. Backup,
 * restore-assist, V0 restore and site import units are registered under the SERVICE_SETTING
 * restore key, and a reboot schedule handler goes into the overdue registry. Listeners for system
 * time, timezone and site events are then registered. All beans are fetched from
 * SpringContextHolder because the class has only static members.
 */
package com.jaltatia.omada.service.site.servicesetting;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.registry.BackupRegistry;
import com.jaltatia.omada.backup.overdue.registry.OverdueRegistry;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.service.site.servicesetting.backup.ServiceSettingBackupUnit;
import com.jaltatia.omada.service.site.servicesetting.backup.restore.RebootScheduleRestoreUnitV30100;
import com.jaltatia.omada.service.site.servicesetting.backup.restore.ServiceSettingRestoreAssistUnit;
import com.jaltatia.omada.service.site.servicesetting.backup.restore.ServiceSettingRestoreUnitV40000;
import com.jaltatia.omada.service.site.servicesetting.backup.siteimport.ServiceSettingSiteImportUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.backup.overdue.key.BackupCategory;
import com.jaltatia.omada.backup.overdue.BackupHandler;
/**
 * Init this module.
 */
public class ServiceSettingInit {
    private static final Logger log = LoggerFactory.getLogger(ServiceSettingInit.class);

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private ServiceSettingInit() {
    }

    /**
     * Both steps look up beans through SpringContextHolder, so this must run after the Spring context is
     * available.
     */
    public static void init() {
        // Backup units are registered first, then listeners. A missing listener bean only logs a
        // warning and does not undo the registrations already made.
        registerBackupUnits();
        registerEventListeners();
    }

    private static void registerEventListeners() {
        // The bus is fetched once and shared by all three registrations; if it is null, each of
        // the three listeners is skipped with its own warning.
        EventBusService eventBusService = (EventBusService) SpringContextHolder.getBean("eventBusService");

        SystimeEventListener systimeEventListener = (SystimeEventListener) SpringContextHolder.getBean("systimeEventListener");
        // Each listener is registered only when both it and the bus are non-null, so one missing
        // bean does not stop the others.
        if (eventBusService != null && systimeEventListener != null) {
            eventBusService.register(EventType.SYSTIME_CHANGED, systimeEventListener);
        } else {
            log.warn("Failed to register systimeEventListener.");
        }

        // Looked up by type rather than by bean name, so no cast is needed.
        TimezoneEventListener timezoneEventListener = SpringContextHolder.getBean(TimezoneEventListener.class);
        if (eventBusService != null && timezoneEventListener != null) {
            eventBusService.register(EventType.TIMEZONE_CHANGED, timezoneEventListener);
        } else {
            log.warn("Failed to register timezoneEventListener.");
        }

        SiteCreateEventListener siteCreateEventListener = (SiteCreateEventListener) SpringContextHolder.getBean("siteCreateEventListener");
        if (eventBusService != null && siteCreateEventListener != null) {
            // The site creation listener subscribes to the general SITE_EVENT type.
            eventBusService.register(EventType.SITE_EVENT, siteCreateEventListener);
        } else {
            log.warn("Failed to register siteCreateEventListener.");
        }
    }

    private static void registerBackupUnits() {
        // Every BackupRegistry call in this method uses SERVICE_SETTING as its key, while the
        // overdue registration below is keyed by BackupCategory.SCHEDULE.
        BackupRegistry.register(RestoreKey.SERVICE_SETTING, (BackupUnit) SpringContextHolder.getBean(ServiceSettingBackupUnit.class));
        BackupRegistry.register(
                RestoreKey.SERVICE_SETTING, (RestoreAssistUnit) SpringContextHolder.getBean(ServiceSettingRestoreAssistUnit.class), false);
        // The restore unit is registered for BackupVersion.V0 and gets the same false flag as the
        // assist unit.
        BackupRegistry.register(BackupVersion.V0, RestoreKey.SERVICE_SETTING,
                (RestoreUnit) SpringContextHolder.getBean(ServiceSettingRestoreUnitV40000.class), false);
        // site import
        BackupRegistry.register(RestoreKey.SERVICE_SETTING, (SiteImportUnit) SpringContextHolder.getBean(ServiceSettingSiteImportUnit.class));
        // reboot schedule
        OverdueRegistry
                .register(BackupCategory.SCHEDULE,
                        (BackupHandler) SpringContextHolder.getBean(RebootScheduleRestoreUnitV30100.class));
    }
}
