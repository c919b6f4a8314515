/*
 * Maps the site's "notifications" entry in the sitesetting collection to a list of NotificationDO
 * values, which are embedded inside this document rather than stored as references.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;

import java.util.List;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("notifications")
public class NotificationSettingDO extends AbstractSiteSettingDO {

    @Field("notifications")
    private List<NotificationDO> notifications;

    /**
     * The explicit super() matches the implicit one. The key is assigned after the parent
     * constructor returns, so it always ends up "notifications".
     */
    public NotificationSettingDO() {
        super();
        this.key = "notifications";
    }

    public List<NotificationDO> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationDO> notifications) {
        this.notifications = notifications;
    }
}
