/*
 * Upgrade step built on CompatibleBase. init resolves the repository, and upgrade, which relies on
 * that field, reads the global notification setting, appends one entry built from a LogTypeCache
 * lookup, and saves the setting.
 */
package com.jaltatia.omada.service.log.compatible;

import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.LogTypeCache;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.global.setting.GlobalNotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalNotificationSettingRepository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds the RO_O_SS log type to the global notification setting.
 */
public class GlobalNotificationCompatible extends CompatibleBase {

    @SuppressWarnings("PMD.FieldNamingConventions")
    private static final Logger log = LoggerFactory.getLogger(GlobalNotificationCompatible.class);

    private GlobalNotificationSettingRepository notificationRepository;

    public GlobalNotificationCompatible(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        // The repository is looked up from SpringContextHolder here rather than injected.
        notificationRepository = SpringContextHolder.getBean(GlobalNotificationSettingRepository.class);
    }

    public void upgrade() {
        LogTypeCache.LogType logType = LogTypeCache.getLogTypes().get(LogEnum.RO_O_SS.key());
        // If LogTypeCache has no entry for this key, the upgrade logs an error and returns without
        // touching the database.
        if (logType == null) {
            log.error("GlobalNotificationCompatible failed, RO_O_SS is null");
            return;
        }
        // When no record with the id "globalNotification" exists, a new
        // GlobalNotificationSettingDO is used instead and is saved below.
        GlobalNotificationSettingDO setting = notificationRepository.findById("globalNotification").orElse(new GlobalNotificationSettingDO());
        List<NotificationDO> notifications = setting.getNotifications();
        NotificationDO notification = new NotificationDO();
        // The key and the default alert, event and email flags are copied from the LogType, so the
        // new entry starts with that type's defaults.
        notification.setKey(logType.getKey());
        notification.setAlert(logType.getDefaultAlert());
        notification.setEvent(logType.getDefaultEvent());
        notification.setEmail(logType.getDefaultEmail());

        // The entry is appended to the setting's existing list, and the same list is then set back
        // before the whole setting is saved.
        notifications.add(notification);
        setting.setNotifications(notifications);
        notificationRepository.save(setting);
    }
}
