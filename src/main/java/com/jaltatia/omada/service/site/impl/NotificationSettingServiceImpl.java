/*
 * Manages a site's notification settings, meaning the event, alert and email flags for each log
 * type. getNotificationSetting builds the defaults from LogTypeCache, and resetSetting saves those
 * defaults and caches them. setNotificationSetting copies each submitted entry's flags onto the
 * stored site entry with the same key. When the controller mode supports global settings, it also
 * copies them onto the global notification record. It then saves both, refreshes LogSettingCache
 * and calls clearSite on OmadaLogService. omadaLogService is only set through its setter, so it
 * must be injected before setNotificationSetting runs.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogTypeCache;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.domain.entity.omada.global.setting.GlobalNotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.NotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalNotificationSettingRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.service.log.OmadaLogService;
import com.jaltatia.omada.service.log.cache.LogSettingCache;
import com.jaltatia.omada.service.site.NotificationSettingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class NotificationSettingServiceImpl extends CommonSiteSettingServiceAdaptor<NotificationSettingDO> implements NotificationSettingService {

    @Autowired
    private GlobalNotificationSettingRepository globalNotificationSettingRepository;
    private OmadaLogService omadaLogService;

    public NotificationSettingServiceImpl() {
        // This key is the same one getNotificationSetting writes into the defaults it builds.
        this.settingKey = "notifications";
        this.doClass = NotificationSettingDO.class;
    }

    @Override
    public OperationResponse resetSetting(String site) {
        // A reset does not load the stored setting: it builds fresh defaults, saves them, then
        // caches the same object.
        NotificationSettingDO settingDO = getNotificationSetting(site);
        siteSettingRepoService.saveSetting(settingDO);
        LogSettingCache.cacheNotificationSetting(site, settingDO);
        return OperationResponse.SUCCESS;
    }

    @Override
    public NotificationSettingDO getNotificationSetting(String site) {
        // Each log type that is not hidden and is supported by the current controller type yields
        // one entry carrying its default flags. A null or empty supported-type list counts as
        // supporting every type.
        Map<String, LogTypeCache.LogType> logTypes = LogTypeCache.getLogTypes();
        NotificationSettingDO notificationSettingDO = new NotificationSettingDO();
        notificationSettingDO.setSite(site);
        notificationSettingDO.setKey("notifications");
        List<NotificationDO> notifications = new ArrayList<>();

        logTypes.forEach((key, logType) -> {
            if (Boolean.TRUE.equals(logType.getHidden())) {
                // Returning from the lambda skips only this log type.
                return;
            }
            if (CollectionUtils.isEmpty(logType.getSupportedControllerTypes())
                    || logType.getSupportedControllerTypes().contains(OmadacType.getCurrent())) {
                NotificationDO notificationDo = new NotificationDO();
                notificationDo.setEvent(logType.getDefaultEvent());
                notificationDo.setAlert(logType.getDefaultAlert());
                notificationDo.setEmail(logType.getDefaultEmail());
                notificationDo.setKey(logType.getKey());
                notifications.add(notificationDo);
            }
        });

        notificationSettingDO.setNotifications(notifications);
        return notificationSettingDO;
    }

    @Override
    public OperationResponse setNotificationSetting(String site, NotificationSettingDO newNotificationSettingDO) {
        List<NotificationDO> notificationDos = newNotificationSettingDO.getNotifications();
        // A null or empty list leaves the setting, the caches and the log service untouched.
        if (CollectionUtils.isEmpty(notificationDos)) {
            return OperationResponse.SUCCESS;
        }
        // The global record is looked up by a fixed id and may be null.
        GlobalNotificationSettingDO globalNotificationDO = globalNotificationSettingRepository.findById("globalNotification").orElse(null);
        NotificationSettingDO notificationSettingDO = getSetting(site);
        // A submitted key that matches no stored entry changes nothing. If the same key is
        // submitted twice, the later entry's flags win.
        notificationDos.forEach(updatedNotification -> mergeNotification(updatedNotification, notificationSettingDO, globalNotificationDO));
        siteSettingRepoService.saveSetting(notificationSettingDO);
        LogSettingCache.cacheNotificationSetting(site, notificationSettingDO);

        // The global record is saved whenever it exists, even in modes where mergeNotification
        // left it unchanged. Its id is set again before the save.
        if (globalNotificationDO != null) {
            globalNotificationDO.setId("globalNotification");
            globalNotificationSettingRepository.save(globalNotificationDO);
            LogSettingCache.setGlobalSetting(globalNotificationDO);
        }
        // Clearing runs only after both the site and global records have been saved.
        omadaLogService.clearSite(site);
        return OperationResponse.SUCCESS;
    }

    /**
     * Mutates the passed site and global objects in place and saves nothing itself. Every entry
     * with a matching key is updated, not just the first.
     */
    private void mergeNotification(NotificationDO updatedNotification, NotificationSettingDO notificationSettingDO, GlobalNotificationSettingDO globalNotificationDO) {
        String logKey = updatedNotification.getKey();
        if (notificationSettingDO == null || notificationSettingDO.getNotifications() == null || notificationSettingDO.getNotifications().isEmpty()) {
            return;
        }

        for (NotificationDO notification : notificationSettingDO.getNotifications()) {
            if (notification.getKey().equals(logKey)) {
                notification.setEmail(updatedNotification.getEmail());
                notification.setEvent(updatedNotification.getEvent());
                notification.setAlert(updatedNotification.getAlert());
            }
        }

        // The site copy is updated in every mode, but the global copy only where global settings
        // are supported.
        if (!ControllerMode.isGlobalSettingSupported()) {
            return;
        }

        if (globalNotificationDO == null || globalNotificationDO.getNotifications() == null || globalNotificationDO.getNotifications().isEmpty()) {
            return;
        }
        for (NotificationDO notification : globalNotificationDO.getNotifications()) {
            if (notification.getKey().equals(logKey)) {
                notification.setEmail(updatedNotification.getEmail());
                notification.setEvent(updatedNotification.getEvent());
                notification.setAlert(updatedNotification.getAlert());
            }
        }
    }

    public void setOmadaLogService(OmadaLogService omadaLogService) {
        this.omadaLogService = omadaLogService;
    }
}
