/*
 * Holds the global notification list as one "globalsetting" document whose id defaults to
 * "globalNotification". Each entry is stored as an embedded NotificationDO.
 */
package com.jaltatia.omada.domain.entity.omada.global.setting;

import com.jaltatia.omada.domain.entity.omada.global.GlobalDataKeys;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;

import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "globalsetting")
public class GlobalNotificationSettingDO {

    @Id
    private String id = GlobalDataKeys.KEY_GLOBAL_NOTIFICATION;

    /**
     * The getter hands out this same list reference, so a caller changing it changes this object.
     * With no stored key it is null, not empty.
     */
    @Field("notifications")
    private List<NotificationDO> notifications;

    public String getId() {
        return id;
    }

    public List<NotificationDO> getNotifications() {
        return notifications;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNotifications(List<NotificationDO> notifications) {
        this.notifications = notifications;
    }

    @Override
    public String toString() {
        return "GlobalNotificationSettingDO(id=" + this.getId() + ", notifications=" + this.getNotifications() + ")";
    }
}
