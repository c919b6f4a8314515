/*
 * Backup form of one notification entry: a log-type key and its alert, event and email flags. It
 * is copied one field at a time from the stored entity.
 */
package com.jaltatia.omada.service.log.dto;

import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;

public class NotificationBackupDTO {
    private String key;

    /**
     * The flags are Boolean, so a null in the entity stays null here. buildSetting copies these
     * values into the imported setting as they are.
     */
    private Boolean alert;

    private Boolean event;

    private Boolean email;

    /**
     * A null entity gives null, and the list converters keep that null in their output lists.
     */
    public static NotificationBackupDTO fromDO(NotificationDO settingDO) {
        if (settingDO == null) {
            return null;
        }

        NotificationBackupDTO settingDTO = new NotificationBackupDTO();
        settingDTO.setKey(settingDO.getKey());
        settingDTO.setAlert(settingDO.getAlert());
        settingDTO.setEvent(settingDO.getEvent());
        settingDTO.setEmail(settingDO.getEmail());
        return settingDTO;
    }

    public String getKey() {
        return key;
    }

    public Boolean getAlert() {
        return alert;
    }

    public Boolean getEvent() {
        return event;
    }

    public Boolean getEmail() {
        return email;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setAlert(Boolean alert) {
        this.alert = alert;
    }

    public void setEvent(Boolean event) {
        this.event = event;
    }

    public void setEmail(Boolean email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "NotificationBackupDTO(key=" + this.getKey() + ", alert=" + this.getAlert() + ", event=" + this.getEvent() + ", email=" + this.getEmail() + ")";
    }
}
