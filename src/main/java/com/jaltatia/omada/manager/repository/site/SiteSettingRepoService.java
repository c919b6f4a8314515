/*
 * Declares storage for per-site settings: typed getters and savers for each setting kind, a
 * generic key-based path through saveSetting, getSettingOfType and deleteSetting, whole-site
 * deletion, and a few on/off checks. The only method with a body, getNotificationByKey, builds on
 * getNotificationSetting, so whatever an implementation of that getter returns shapes its result.
 * Typed getters take the site id alone, while the key-based calls take the key first.
 */
package com.jaltatia.omada.manager.repository.site;

import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.IPPortGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalAccessControlPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AdvancedFeatureDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AirtimeFairnessSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AlertSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AutoUpgradeSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BandSteeringDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.BeaconControlDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DisasterModePO;
import com.jaltatia.omada.domain.entity.omada.site.setting.Dot1xSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.LedSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.NotificationSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RemoteLogSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RoamingSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SnmpSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SpeedTestSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SshSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.UpnpSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.NotificationDO;

import java.util.List;
import java.util.Objects;

import org.springframework.util.CollectionUtils;

/**
 * Per-site settings storage. Most settings have a typed getter, and saveSetting and
 * getSettingOfType cover any AbstractSiteSettingDO subtype.
 */
public interface SiteSettingRepoService {

    boolean isFastRoamingEnabled(String siteId);   

    RoamingSettingDO getRoamingSetting(String siteId);

    /**
     * Removes every setting of the site, while deleteSetting below removes a single setting by
     * key.
     */
    void deleteSiteSettings(String siteId);

    /**
     * The key comes before the site id here and in getSettingOfType; both are Strings, so swapping
     * them still compiles.
     */
    void deleteSetting(String key, String siteId);

    boolean isAdvancedFeatureEnabled(String siteId);

    /**
     * Each typed getter takes only the site id because the method fixes the setting kind, whereas
     * getSettingOfType needs a key and a class.
     */
    BandSteeringDO getBandSteeringSetting(String siteId);

    MeshSettingDO getMeshSetting(String siteId);

    LedSettingDO getLedSetting(String siteId);

    AutoUpgradeSettingDO getAutoUpgradeSetting(String siteId);

    SpeedTestSettingDO getSpeedTestSetting(String siteId);

    AlertSettingDO getAlertSetting(String siteId);

    RemoteLogSettingDO getRemoteLogSetting(String siteId);

    DeviceAccountSettingDO getDeviceAccountSetting(String siteId);

    /**
     * Only some setting kinds have a typed saver here; kinds such as mesh, band steering or beacon
     * control have none and go through saveSetting.
     */
    void saveLedSetting(LedSettingDO ledSettingDO);

    void saveAutoUpgradeSetting(AutoUpgradeSettingDO autoUpgradeSetting);

    void saveSpeedTestSetting(SpeedTestSettingDO speedTestSetting);

    void saveAlertSetting(AlertSettingDO alertSetting);

    void saveRemoteLogSetting(RemoteLogSettingDO remoteLogSetting);

    void saveDeviceAccountSetting(DeviceAccountSettingDO deviceAccountSettingDO);

    BeaconControlDO getBeaconControlSetting(String siteId);

    AdvancedFeatureDO getAdvancedFeatureSetting(String siteId);

    AirtimeFairnessSettingDO getAirtimeFairnessSetting(String siteId);

    PortalAccessControlPO getPortalAccessControl(String siteId);

    SnmpSettingDO getSnmpSetting(String siteId);

    UpnpSettingDO getUpnpSetting(String siteId);

    SshSettingDO getSshSetting(String siteId);

    Dot1xSettingDO getDot1xSetting(String siteId);

    List<IPGroupDO> listIpGroups(String siteId);

    List<IPPortGroupDO> listIpPortGroups(String siteId);

    NotificationSettingDO getNotificationSetting(String siteId);

    /**
     * Returns the first notification whose key equals key, or null when none matches.
     * getNotificationSetting must return a non-null setting here, or this throws
     * NullPointerException.
     */
    default NotificationDO getNotificationByKey(String siteId, String key) {
        NotificationSettingDO notificationSetting = getNotificationSetting(siteId);
        // The search below is a linear scan over this list, so its cost grows with the number of
        // notifications; no lookup by key is kept.
        List<NotificationDO> notificationDOList = notificationSetting.getNotifications();
        // A null or empty list returns null, the same as no match.
        if (CollectionUtils.isEmpty(notificationDOList)) {
            return null;
        }
        // With duplicate keys, list order decides and the earliest entry wins.
        for (NotificationDO notification : notificationDOList) {
            // Objects.equals lets a null key match a notification whose key is also null.
            if (Objects.equals(notification.getKey(), key)) {
                return notification;
            }
        }
        return null;
    }

    void saveDot1xSetting(Dot1xSettingDO dot1xSettingDO);

    /**
     * Disaster mode has both a typed getter and a typed saver, as do the LED, auto upgrade, speed
     * test, alert, remote log, device account and dot1x settings.
     */
    DisasterModePO getDisasterModeSetting(String siteId);

    void saveDisasterModeSetting(DisasterModePO disasterModePO);

    void saveSetting(AbstractSiteSettingDO dot1xSettingDO);

    <T extends AbstractSiteSettingDO> T getSettingOfType(String key, String siteId, Class<T> type);

    /**
     * Returns a boxed Boolean, unlike the primitive isFastRoamingEnabled and
     * isAdvancedFeatureEnabled; assigning a null result to a boolean throws NullPointerException.
     */
    Boolean isChannelLimitEnabled(String siteId);
}
