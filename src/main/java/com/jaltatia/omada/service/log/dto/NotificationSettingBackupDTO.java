/*
 * Backup form of a site's notification setting: the site key plus its notification entries. It is
 * converted from the stored entity and read back by the site import unit.
 */
package com.jaltatia.omada.service.log.dto;

import com.jaltatia.omada.domain.entity.omada.site.setting.NotificationSettingDO;

import java.util.List;
import java.util.stream.Collectors;

public class NotificationSettingBackupDTO {
    private String site;
    private List<NotificationBackupDTO> notifications;

    /**
     * A null entity gives null. If the entity has no notification list, the field stays null, and
     * buildSetting then fails on it during import. The site is copied so the backup records its
     * origin, although import replaces it with the new site key.
     */
    public static NotificationSettingBackupDTO fromDO(NotificationSettingDO settingDO) {
        if (settingDO == null) {
            return null;
        }
        NotificationSettingBackupDTO settingDTO = new NotificationSettingBackupDTO();
        if (settingDO.getNotifications() != null) {
            settingDTO.setNotifications(settingDO.getNotifications().stream()
                    .map(NotificationBackupDTO::fromDO).collect(Collectors.toList()));
        }
        settingDTO.setSite(settingDO.getSite());
        return settingDTO;
    }


    public String getSite() {
        return site;
    }

    public List<NotificationBackupDTO> getNotifications() {
        return notifications;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setNotifications(List<NotificationBackupDTO> notifications) {
        this.notifications = notifications;
    }

    @Override
    public String toString() {
        return "NotificationSettingBackupDTO(site=" + this.getSite() + ", notifications=" + this.getNotifications() + ")";
    }
}
