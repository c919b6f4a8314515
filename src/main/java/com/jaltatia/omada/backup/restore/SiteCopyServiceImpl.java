/*
 * Copies one site's settings into another site, one site-setting backup type at a time. For each
 * type, the registered reader loads the source site's value, and the registered exporter's
 * copyUnit writes it under the new site key. A site sync change event for the new site is posted
 * only after every type has been copied. Any failure returns SITE_COPY_ERROR.
 */
package com.jaltatia.omada.backup.restore;

import com.jaltatia.omada.backup.ValueReader;
import com.jaltatia.omada.backup.model.BackupType;
import com.jaltatia.omada.backup.registry.BackupHandlerRegistry;
import com.jaltatia.omada.backup.registry.ResourceRegistry;
import com.jaltatia.omada.backup.BackupExporter;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.SystemEvent;
import com.jaltatia.omada.manager.event.site.SiteEvent;
import com.jaltatia.omada.manager.event.site.SiteEventAction;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: site copy service impl
 */
@KeepClassNameAndSetter
public class SiteCopyServiceImpl implements SiteCopyService {
    private final static Logger logger = LoggerFactory.getLogger(SiteCopyServiceImpl.class);

    /**
     * Set through its setter, and used only once every unit has been copied.
     */
    private EventBusService eventBusService;

    @Override
    public OperationResponse copySite(String copiedSiteKey, String newSiteKey) {
        logger.info("SiteCopy begin, copiedSiteKey:{}, newSiteKey:{}.", copiedSiteKey, newSiteKey);
        // One map is shared by every unit in iteration order. Each exporter receives the entries
        // that earlier exporters left in it.
        Map<String, Map<String, String>> configMap = new HashMap<>(16);
        OperationResponse result;
        try {
            // copy
            result = copyUnits(copiedSiteKey, newSiteKey, configMap);
            // A failed copy returns before the sync event. Units copied before the failure are not
            // undone here.
            if (!result.success()) {
                return result;
            }
            // The event names only the new site, with a CHANGE action.
            SiteEvent eventData = new SiteEvent(SiteEventAction.CHANGE, newSiteKey);
            eventBusService.post(SystemEvent.SITE_SYNC, eventData);
        } catch (IOException e) {
            logger.error("Unexpected error occurred while copying site.");
            return new OperationResponse(ErrorCode.SITE_COPY_ERROR);
        }

        logger.info("SiteCopy end, copiedSiteKey:{}, newSiteKey:{}.", copiedSiteKey, newSiteKey);
        return OperationResponse.SUCCESS;
    }

    private OperationResponse copyUnits(String copiedSiteKey, String newSiteKey, Map<String, Map<String, String>> configMap) throws IOException {
        // Every type needs both a registered reader and a registered exporter. The first type
        // missing either one stops the whole copy.
        for (BackupType type : BackupType.getSiteSettingBackupTypes()) {
            // The registry result is cast without a check. A handler that is not a ValueReader
            // throws ClassCastException, which copySite does not catch.
            ValueReader entryReader = (ValueReader) BackupHandlerRegistry.find(type);
            if (entryReader == null) {
                logger.warn("empty backup unit in setting, function key: {}", type);
                return new OperationResponse(ErrorCode.SITE_COPY_ERROR);
            }
            BackupExporter backupExporter = ResourceRegistry.getResourceHandler(type);
            if (backupExporter == null) {
                logger.warn("empty restore unit in setting, function key: {}", type);
                return new OperationResponse(ErrorCode.SITE_COPY_ERROR);
            }
            // An IOException from reading the source value or from copyUnit propagates to
            // copySite, and the remaining types are not copied.
            backupExporter.copyUnit(entryReader.readValue(copiedSiteKey), newSiteKey, configMap);
        }
        // If the type list is empty, nothing is copied and the result is still SUCCESS.
        return OperationResponse.SUCCESS;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
