/*
 * Backup form of the global notification setting: a list of per-key notification flags with no
 * site.
 */
package com.jaltatia.omada.service.log.dto;

import com.jaltatia.omada.domain.entity.omada.global.setting.GlobalNotificationSettingDO;

import java.util.List;
import java.util.stream.Collectors;

public class GlobalNotificationSettingBackupDTO {
    List<NotificationBackupDTO> notifications;

    /**
     * A null entity gives null. A null notification list leaves the field null rather than empty.
     * Each element is converted with NotificationBackupDTO.fromDO, so a null element stays null in
     * the list.
     */
    public static GlobalNotificationSettingBackupDTO fromDO(GlobalNotificationSettingDO settingDO) {
        if (settingDO == null) {
            return null;
        }
        GlobalNotificationSettingBackupDTO settingDTO = new GlobalNotificationSettingBackupDTO();
        if (settingDO.getNotifications() != null) {
            settingDTO.setNotifications(settingDO.getNotifications().stream()
                    .map(NotificationBackupDTO::fromDO).collect(Collectors.toList()));
        }
        return settingDTO;
    }

    public List<NotificationBackupDTO> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationBackupDTO> notifications) {
        this.notifications = notifications;
    }

    @Override
    public String toString() {
        return "GlobalNotificationSettingBackupDTO(notifications=" + this.getNotifications() + ")";
    }
}
