/*
 * Counts unarchived alert logs, for one site or for the whole controller. It first reads
 * notification settings to find which log keys are flagged as alerts, then asks the log repository
 * to count logs with those keys. Both counts return 0 without querying when the settings are
 * missing or no notification is flagged. The site setting service is not autowired; it comes
 * through setSiteSettingRepoService and must be set before countSiteAlerts is called.
 */
package com.jaltatia.omada.manager.log.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.setting.GlobalNotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.NotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;
import com.jaltatia.omada.domain.repository.data.OmadaLogRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalNotificationSettingRepository;
import com.jaltatia.omada.manager.log.OmadaLogRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementation of Omada log service.
 * 
 */
@KeepClassNameAndSetter
public class OmadaLogRepoServiceImpl implements OmadaLogRepoService {

    @Autowired
    private OmadaLogRepository logRepository;

    @Autowired
    private GlobalNotificationSettingRepository globalNotificationSettingRepository;

    private SiteSettingRepoService siteSettingRepoService;

    /**
     * Count alerts of a site.
     * 
     * @param siteKey site key
     * @return number of site alerts
     */
    @Override
    public long countSiteAlerts( String siteKey ) {
        // The site's notification setting decides which log keys count as alerts for that site.
        NotificationSettingDO nsdo = siteSettingRepoService.getNotificationSetting( siteKey );

        if ( nsdo != null && nsdo.getNotifications() != null && !nsdo.getNotifications().isEmpty() ) {
            // Collecting into a Set collapses duplicate keys, so a key listed twice is queried
            // once.
            Set<String> keys = nsdo.getNotifications()
                    .stream()
                    .filter( NotificationDO::getAlert )
                    .map( NotificationDO::getKey )
                    .collect( Collectors.toSet() ) ;
            // Returning early avoids running the count with an empty key set; for example, three
            // notifications all with alert off give 0 here.
            if(keys.isEmpty()) {
                return 0;
            }
            // Counts only this site's logs whose key is in the alert set and that are not
            // archived.
            return logRepository.countBySiteAndKeyInAndArchivedIsFalse( siteKey, keys );
        }

        return 0;
    }

    /**
     * Count global alerts.
     *
     * @return number of global alerts
     */
    @Override
    public long countGlobalAlerts() {
        // The global notification setting is stored as a single document under a fixed id; a
        // missing document makes the count 0.
        GlobalNotificationSettingDO gnsdo = globalNotificationSettingRepository
                .findById( "globalNotification" ).orElse( null );

        // An empty notification list needs no separate check here: it yields an empty key set,
        // which the next step turns into 0.
        if ( gnsdo != null && gnsdo.getNotifications() != null ) {
            Set<String> keys = gnsdo.getNotifications()
                    .stream()
                    .filter( NotificationDO::getAlert )
                    .map( NotificationDO::getKey )
                    .collect( Collectors.toSet() ) ;
            if(keys.isEmpty()) {
                return 0;
            }
            // No site filter, so alert logs from every site count toward the global total.
            return logRepository.countByKeyInAndArchivedIsFalse( keys );
        }

        return 0;
    }

    /**
     * Set site setting repo service which contains notification settings.
     *
     * @param siteSettingRepoService site setting repo service
     */
    public void setSiteSettingRepoService( SiteSettingRepoService siteSettingRepoService ) {
        this.siteSettingRepoService = siteSettingRepoService;
    }
}
