/*
 * Notification setting service built on the common contract only. It uses its own getter and
 * setter instead of modifySetting.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.setting.NotificationSettingDO;

public interface NotificationSettingService extends CommonSiteSettingService<NotificationSettingDO> {

    NotificationSettingDO getNotificationSetting(String siteId);

    OperationResponse setNotificationSetting(String siteId, NotificationSettingDO setting);
}
