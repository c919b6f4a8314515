/*
 * Reads, writes and deletes per-site configuration records, each found by a fixed key string
 * together with a site id. Most records take one of two routes. Typed repositories, such as those
 * for roaming, mesh, LED, auto-upgrade, speed test, alert, remote log and device account, are
 * queried by key and site. A shared site-setting repository is queried by key, site and entry
 * class, and it also serves whole-site and per-key deletion. The typed savers write their key onto
 * the object before saving, so the matching getter finds it later. saveSetting and
 * getSettingOfType leave the key to the caller. The boolean helpers turn a missing record into
 * false instead of passing null on.
 */
package com.jaltatia.omada.manager.repository.site.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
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
import com.jaltatia.omada.domain.entity.omada.site.setting.ChannelLimitSettingDO;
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
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPPortGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.AdvancedWirelessSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.AlertSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.AutoUpgradeSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.BandSteeringRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.DeviceAccountSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.LedSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.LogSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.MeshSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.QosSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RemoteLogSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RoamingSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SpeedTestSettingRepository;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Repository facade for per-site settings. Each setting type is stored under a fixed key string
 * plus the site id. A getter and saver must use the same key for a type, or saved records will not
 * be found.
 */
@KeepClassNameAndSetter
public class SiteSettingRepoServiceImpl implements SiteSettingRepoService {

    private static final Logger logger = LoggerFactory.getLogger(SiteSettingRepoServiceImpl.class);

    /**
     * Every repository field below is set only by field injection, and this class has no
     * constructor or setter for them. An instance created outside the container would therefore
     * throw NullPointerException on its first repository call.
     */
    @Autowired
    private AdvancedWirelessSettingRepository advancedWirelessSettingRepository;

    @Autowired
    private BandSteeringRepository bandSteeringRepository;

    @Autowired
    private LogSettingRepository logSettingRepository;

    @Autowired
    private MeshSettingRepository meshSettingRepository;

    @Autowired
    private QosSettingRepository qosSettingRepository;

    @Autowired
    private RoamingSettingRepository roamingSettingRepository;

    @Autowired
    private LedSettingRepository ledSettingRepository;

    @Autowired
    private AutoUpgradeSettingRepository autoUpgradeSettingRepository;

    @Autowired
    private SpeedTestSettingRepository speedTestSettingRepository;

    @Autowired
    private AlertSettingRepository alertSettingRepository;
    
    @Autowired
    private RemoteLogSettingRepository remoteLogSettingRepository;
    
    @Autowired
    private DeviceAccountSettingRepository deviceAccountSettingRepository;
    
    @Autowired
    private IPGroupRepository ipGroupRepository;
    
    @Autowired
    private IPPortGroupRepository ipPortGroupRepository;
    
    /**
     * The shared store. Lookups through it also pass the entry class, and both deleteSiteSettings
     * and deleteSetting go through it.
     */
    @Autowired
    private SiteSettingRepository siteSettingRepository;

    @Override
    public boolean isFastRoamingEnabled(String siteId) {
        // A site counts as initialized only when its roaming record exists and fast roaming is
        // true. A missing record or an unset flag both count as not initialized.
        RoamingSettingDO roamingSettingDO = roamingSettingRepository.findByKeyAndSite("roaming", siteId);
        if (null == roamingSettingDO) {
            return false;
        }
        // An unset flag returns here. Boolean.TRUE.equals below would also give false for null, so
        // the result is the same either way; this check only makes that case explicit.
        if (null == roamingSettingDO.getFastRoamingEnable()) {
            return false;
        }

        // Example: a stored record with fastRoamingEnable false returns false. Only a stored TRUE
        // gives true.
        return Boolean.TRUE.equals(roamingSettingDO.getFastRoamingEnable());
    }

    /**
     * Returns null when the site has no roaming record. Unlike isFastRoamingEnabled, it does not
     * turn that case into a boolean.
     */
    @Override
    public RoamingSettingDO getRoamingSetting(String siteId) {
        // Uses the same key as isFastRoamingEnabled.
        return roamingSettingRepository.findByKeyAndSite("roaming", siteId);
    }

    @Override
    public void deleteSiteSettings(String siteId) {
        // Removes every setting record of the site, whatever its type.
        siteSettingRepository.removeBySite(siteId);
    }

    /**
     * The key is used exactly as given. To reach a record it must match the key that record was
     * saved under, for example "led" from saveLedSetting or "disasterMode" from
     * saveDisasterModeSetting.
     */
    @Override
    public void deleteSetting(String key, String siteId) {
        siteSettingRepository.removeByKeyAndSite(key, siteId);
    }

    @Override
    public BandSteeringDO getBandSteeringSetting(String siteId) {
        // Settings that have their own repository are looked up by key and site only.
        return bandSteeringRepository.findByKeyAndSite("bandSteering", siteId);
    }

    @Override
    public MeshSettingDO getMeshSetting(String siteId) {
        // Returns null when the site has no mesh record. The other single-record getters below
        // behave the same way.
        return meshSettingRepository.findByKeyAndSite("mesh", siteId);
    }



    @Override
    public LedSettingDO getLedSetting(String siteId) {
        return ledSettingRepository.findByKeyAndSite("led", siteId);
    }

    @Override
    public AutoUpgradeSettingDO getAutoUpgradeSetting(String siteId) {
        // The "autoUpgrade" key here and in saveAutoUpgradeSetting must stay identical. Renaming
        // only one of them leaves saved records unreachable through this getter.
        return autoUpgradeSettingRepository.findByKeyAndSite("autoUpgrade", siteId);
    }

    @Override
    public SpeedTestSettingDO getSpeedTestSetting(String siteId) {
        return speedTestSettingRepository.findByKeyAndSite("speedTest", siteId);
    }

    @Override
    public AlertSettingDO getAlertSetting(String siteId) {
        // Pairs with saveAlertSetting, which stamps the same "alert" key before saving.
        return alertSettingRepository.findByKeyAndSite("alert", siteId);
    }

    @Override
    public RemoteLogSettingDO getRemoteLogSetting(String siteId) {
        return remoteLogSettingRepository.findByKeyAndSite("remoteLog", siteId);
    }

    @Override
    public DeviceAccountSettingDO getDeviceAccountSetting(String siteId) {
        return deviceAccountSettingRepository.findByKeyAndSite("deviceAccount", siteId);
    }

    @Override
    public BeaconControlDO getBeaconControlSetting(String siteId) {
        // Settings kept in the shared repository are looked up by key, site and entry class.
        return siteSettingRepository.findByKeyAndSiteAndEntryClass("beaconControl", siteId, BeaconControlDO.class);
    }

    @Override
    public AdvancedFeatureDO getAdvancedFeatureSetting(String siteId) {
        // isAdvancedFeatureEnabled also reads through this method, so it relies on this key and
        // class pair too.
        return siteSettingRepository.findByKeyAndSiteAndEntryClass("advancedFeature", siteId,
            AdvancedFeatureDO.class);
    }

    @Override
    public AirtimeFairnessSettingDO getAirtimeFairnessSetting(String siteId) {
        return siteSettingRepository.findByKeyAndSiteAndEntryClass("airtimeFairness", siteId,
            AirtimeFairnessSettingDO.class);
    }

    @Override
    public PortalAccessControlPO getPortalAccessControl(String siteId) {
        return siteSettingRepository.findByKeyAndSiteAndEntryClass("portalAccessControl", siteId,
            PortalAccessControlPO.class);
    }

    @Override
    public SnmpSettingDO getSnmpSetting(String siteId) {
        // This class has no typed saver for "snmp". Through this class such a record can only be
        // written by saveSetting, and the caller must set the "snmp" key first.
        return siteSettingRepository.findByKeyAndSiteAndEntryClass("snmp", siteId,
                SnmpSettingDO.class);
    }

    @Override
    public UpnpSettingDO getUpnpSetting(String siteId) {
        // As with snmp, a "upnp" record can only be written here through saveSetting, with the key
        // set by the caller.
        return siteSettingRepository.findByKeyAndSiteAndEntryClass("upnp", siteId,
                UpnpSettingDO.class);
    }

    @Override
    public SshSettingDO getSshSetting(String siteId) {
        // The "ssh" key likewise has no typed saver in this class and depends on saveSetting with
        // a caller-set key.
        return siteSettingRepository.findByKeyAndSiteAndEntryClass("ssh", siteId,
                SshSettingDO.class);
    }

    @Override
    public Dot1xSettingDO getDot1xSetting(String siteId) {
        // Reads the same key, "dot1x", that saveDot1xSetting stamps, from the same shared
        // repository it saves to.
        return siteSettingRepository.findByKeyAndSiteAndEntryClass("dot1x", siteId,
                Dot1xSettingDO.class);
    }

	/**
	 * IP groups and IP-port groups are listed by site from their own repositories, not by setting
	 * key.
	 */
	@Override
	public List<IPGroupDO> listIpGroups(String siteId) {
		return ipGroupRepository.findBySite(siteId);
	}
	
	@Override
	public List<IPPortGroupDO> listIpPortGroups(String siteId) {
		// Returns the repository's list for the site as it is, with no filtering or sorting added
		// here.
		return ipPortGroupRepository.findBySite(siteId);
	}

    @Override
    public NotificationSettingDO getNotificationSetting(String siteId) {
        // The key here is the plural "notifications". A record saved under any other spelling will
        // not be found.
        return siteSettingRepository.findByKeyAndSiteAndEntryClass("notifications", siteId,
                NotificationSettingDO.class);
    }

    @Override
    public DisasterModePO getDisasterModeSetting(String siteId) {
        // Pairs with saveDisasterModeSetting, which writes the "disasterMode" key and saves
        // through the same shared repository.
        return siteSettingRepository.findByKeyAndSiteAndEntryClass("disasterMode", siteId,
                DisasterModePO.class);
    }

    @Override
    public boolean isAdvancedFeatureEnabled(String siteId) {
        // Going through getAdvancedFeatureSetting ties this check to the "advancedFeature" key and
        // the AdvancedFeatureDO class.
        AdvancedFeatureDO advancedFeatureDO = getAdvancedFeatureSetting(siteId);
        // A missing record or an unset flag gives false.
        return advancedFeatureDO != null && Boolean.TRUE.equals(advancedFeatureDO.getEnable());
    }

    @Override
    public void saveLedSetting(LedSettingDO ledSettingDO) {
        // The key is overwritten before saving, so the record always lands where getLedSetting
        // reads it. The other typed savers below follow the same pattern.
        ledSettingDO.setKey("led");
        // The argument is changed in place, so after the call the caller's object also carries the
        // key "led", whatever key it had before.
        ledSettingRepository.save(ledSettingDO);
        return;
    }

    @Override
    public void saveAutoUpgradeSetting(AutoUpgradeSettingDO autoUpgradeSettingDO) {
        autoUpgradeSettingDO.setKey("autoUpgrade");
        // Saves to the same typed repository that getAutoUpgradeSetting reads, so the stamped key
        // and the lookup key match.
        autoUpgradeSettingRepository.save(autoUpgradeSettingDO);
        return;
    }

    @Override
    public void saveSpeedTestSetting(SpeedTestSettingDO speedTestSettingDO) {
        speedTestSettingDO.setKey("speedTest");
        // Same pattern for speed test: the "speedTest" key is stamped, then the record goes to the
        // repository that getSpeedTestSetting queries.
        speedTestSettingRepository.save(speedTestSettingDO);
        return;
    }

    @Override
    public void saveAlertSetting(AlertSettingDO alertSettingDO) {
        alertSettingDO.setKey("alert");
        alertSettingRepository.save(alertSettingDO);
        return;
    }

    @Override
    public void saveRemoteLogSetting(RemoteLogSettingDO remoteLogSettingDO) {
        remoteLogSettingDO.setKey("remoteLog");
        // The remote log record is saved under "remoteLog", the key getRemoteLogSetting passes to
        // the same repository.
        remoteLogSettingRepository.save(remoteLogSettingDO);
        return;
    }

    @Override
    public void saveDeviceAccountSetting(DeviceAccountSettingDO deviceAccountSettingDO) {
        deviceAccountSettingDO.setKey("deviceAccount");
        // The device account record is saved under "deviceAccount", matching
        // getDeviceAccountSetting.
        deviceAccountSettingRepository.save(deviceAccountSettingDO);
        return;
    }

    @Override
    public void saveDot1xSetting(Dot1xSettingDO dot1xSettingDO) {
        dot1xSettingDO.setKey("dot1x");
        // Dot1x and disaster mode go to the shared repository, under the same keys that
        // getDot1xSetting and getDisasterModeSetting read.
        siteSettingRepository.save(dot1xSettingDO);
        return;
    }

    @Override
    public void saveDisasterModeSetting(DisasterModePO disasterModePO) {
        disasterModePO.setKey("disasterMode");
        siteSettingRepository.save(disasterModePO);
    }

    @Override
    public void saveSetting(AbstractSiteSettingDO abstractSiteSettingDO) {
        // A null setting is ignored. Otherwise the object is saved with whatever key it already
        // carries, because this method does not set one.
        if (abstractSiteSettingDO != null) {
            // The object goes to the shared repository whatever its type. A record saved here is
            // found again only through getSettingOfType or a getter that uses both its key and its
            // class.
            this.siteSettingRepository.save(abstractSiteSettingDO);
        }
    }

    @Override
    public Boolean isChannelLimitEnabled(String siteId) {
        // A blank site id or a missing channel-limit record gives false. Otherwise the record's
        // own enable value is returned as stored.
        if (StringUtil.isEmpty(siteId)) {
            return false;
        }
        // The lookup uses key "channelLimit" with ChannelLimitSettingDO. No saver in this class
        // stamps that key, so such a record has to be written through saveSetting with the key
        // already set.
        ChannelLimitSettingDO channelLimitSettingDO = getSettingOfType("channelLimit", siteId,
            ChannelLimitSettingDO.class);
        if (channelLimitSettingDO == null) {
            return false;
        }
        // Because the method returns Boolean, a stored null enable value is passed back as null,
        // not as false.
        return channelLimitSettingDO.getEnable();
    }

    /**
     * Generic lookup. The caller supplies both key and class, and they must match the pair used
     * when the record was saved.
     */
    @Override
    public <T extends AbstractSiteSettingDO> T getSettingOfType(String keyEnum, String siteId,
            Class<T> settingClass) {
        // keyEnum is a plain string. For example, isChannelLimitEnabled passes ("channelLimit",
        // siteId, ChannelLimitSettingDO.class), and a different class with the same key would not
        // return that record.
        return siteSettingRepository.findByKeyAndSiteAndEntryClass(keyEnum, siteId,
            settingClass);
    }
}
