/*
 * Moves each site's portal configuration from the generic site-setting store into the dedicated
 * portal-setting repository. In the old store it sits under the key "portal" as
 * OldPortalSettingPO; the new repository holds it as PortalSettingPO. init looks up both
 * repositories from the Spring context and upgrade uses them, so init must have run first. upgrade
 * converts every old record, saves the new ones, and only then deletes the old ones. Each
 * conversion starts from a shallow property copy and then replaces the nested settings with fresh
 * instances. Helpers handle the nested objects whose own fields need remapping.
 */
package com.jaltatia.omada.service.site.portal.migration;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.OldPortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPagePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AdvertisementSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AuthTimeoutPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalPortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalRadiusSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FacebookSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.HotspotRadiusSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.HotspotSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.NoAuthSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.PortalCustomizePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.SimplePasswordSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.SmsSettingPO;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

public class PortalSettingMigrator extends CompatibleBase {
    private static final Logger log = LoggerFactory.getLogger(PortalSettingMigrator.class);

    private SiteSettingRepository siteSettingRepository;
    private PortalSettingRepository portalSettingRepository;

    public PortalSettingMigrator(CompatibilityContext context) {
        super(context);
    }

    @Override
    protected void init() {
        siteSettingRepository = SpringContextHolder.getBean(SiteSettingRepository.class);
        portalSettingRepository = SpringContextHolder.getBean(PortalSettingRepository.class);
    }

    public void upgrade() {
        List<OldPortalSettingPO> oldSettings = siteSettingRepository.findByKeyAndEntryClass("portal",
                OldPortalSettingPO.class);
        // When nothing is stored under "portal", the method logs and returns with both stores
        // untouched.
        if (CollectionUtils.isEmpty(oldSettings)) {
            log.warn("Can not find portal setting from siteSetting, something is wrong.");
            return;
        }
        // The list is sized to the old list, so there is one converted setting for each old
        // record, in the same order.
        List<PortalSettingPO> settings = new ArrayList<>(oldSettings.size());
        for (OldPortalSettingPO old : oldSettings) {
            settings.add(convertPortalSetting(old));
        }
        // Saving runs before deleting. A failure between the two calls leaves both the old and the
        // new copies in place, rather than neither.
        portalSettingRepository.saveAll(settings);
        siteSettingRepository.deleteAll(oldSettings);
    }

    private PortalSettingPO convertPortalSetting(OldPortalSettingPO oldSetting) {
        PortalSettingPO setting = new PortalSettingPO();
        // Spring's copyProperties copies the top-level properties whose names and types match, and
        // shares nested objects by reference. The setters below swap each nested object for a new
        // copy, so the new record does not alias the old one.
        BeanUtils.copyProperties(oldSetting, setting);
        // The name is derived from the site id: site "abc" gives "Portal_abc".
        setting.setName("Portal_"+oldSetting.getSite());
        setting.setAuthTimeout(BeanUtil.copyToNewInstance(oldSetting.getAuthTimeout(), AuthTimeoutPO.class));
        setting.setNoAuth(BeanUtil.copyToNewInstance(oldSetting.getNoAuth(), NoAuthSettingPO.class));
        setting.setSimplePassword(BeanUtil.copyToNewInstance(oldSetting.getSimplePassword(), SimplePasswordSettingPO.class));
        setting.setHotspot(BeanUtil.copyToNewInstance(oldSetting.getHotspot(), HotspotSettingPO.class));
        // SMS, hotspot RADIUS, external RADIUS and portal customization go through helpers because
        // their nested objects need extra handling beyond one copy.
        setting.setSms(convertSms(oldSetting.getSms()));
        setting.setHotspotRadius(convertHotspotRadius(oldSetting.getHotspotRadius()));
        setting.setFacebook(BeanUtil.copyToNewInstance(oldSetting.getFacebook(), FacebookSettingPO.class));
        setting.setExternalPortal(BeanUtil.copyToNewInstance(oldSetting.getExternalPortal(), ExternalPortalSettingPO.class));
        setting.setExternalRadius(convertExternalRadius(oldSetting.getExternalRadius()));
        setting.setPortalCustomize(convertCustomize(oldSetting.getPortalCustomize()));
        setting.setImportedPortalPage(BeanUtil.copyToNewInstance(oldSetting.getImportedPortalPage(), PortalPagePO.class));
        return setting;
    }

    /**
     * Builds a new advertisement field by field. A null input gives null.
     */
    private AdvertisementSettingPO convertAdvertisement(AdvertisementSettingPO old) {
        if (old == null) {
            return null;
        }
        AdvertisementSettingPO advertisement = new AdvertisementSettingPO();
        advertisement.setEnable(old.getEnable());
        advertisement.setTotalDuration(old.getTotalDuration());
        advertisement.setPictureInterval(old.getPictureInterval());
        advertisement.setSkipEnable(old.getSkipEnable());
        // Five is only the starting capacity; the list grows to hold every picture copied.
        List<PortalPicturePO> list = new ArrayList<>(5);
        // A missing source picture list still yields an empty list, not null.
        if (old.getPictures() != null) {
            old.getPictures().forEach(pic -> {
                PortalPicturePO picture = BeanUtil.copyToNewInstance(pic, PortalPicturePO.class);
                // A copy that comes back null is dropped, so the new list can be shorter than the
                // old one.
                if (picture != null) {
                    list.add(picture);
                }
            });
        }
        advertisement.setPictures(list);
        return advertisement;
    }

    /**
     * Shallow-copies the customization, then gives the background picture, the logo picture and
     * the advertisement their own new objects. A null input stays null.
     */
    private PortalCustomizePO convertCustomize(PortalCustomizePO oldCustomize) {
        if (oldCustomize == null) {
            return null;
        }
        PortalCustomizePO customize = new PortalCustomizePO();
        BeanUtils.copyProperties(oldCustomize, customize);
        customize.setBackgroundPicture(BeanUtil.copyToNewInstance(oldCustomize.getBackgroundPicture(), PortalPicturePO.class));
        customize.setLogoPicture(BeanUtil.copyToNewInstance(oldCustomize.getLogoPicture(), PortalPicturePO.class));
        customize.setAdvertisement(convertAdvertisement(oldCustomize.getAdvertisement()));
        return customize;
    }

    /**
     * Builds the new external RADIUS setting field by field rather than copying it. Only the auth
     * mode, NAS id, portal custom value, URL scheme, URL and RADIUS profile carry over; any other
     * property keeps the new object's default.
     */
    private ExternalRadiusSettingPO convertExternalRadius(ExternalRadiusSettingPO oldExternalRadius) {
        if (oldExternalRadius == null) {
            return null;
        }
        ExternalRadiusSettingPO externalRadius = new ExternalRadiusSettingPO();
        // legacy auth mode 1 becomes 2, any other value becomes 1
        if (Objects.equals(1, oldExternalRadius.getAuthMode())) {
            externalRadius.setAuthMode(2);
        } else {
            externalRadius.setAuthMode(1);
        }
        externalRadius.setNasId(oldExternalRadius.getNasId());
        externalRadius.setPortalCustom(oldExternalRadius.getPortalCustom());
        externalRadius.setExternalUrlScheme(oldExternalRadius.getExternalUrlScheme());
        externalRadius.setExternalUrl(oldExternalRadius.getExternalUrl());
        externalRadius.setRadiusProfile(BeanUtil.copyToNewInstance(oldExternalRadius.getRadiusProfile(), RadiusProfileDO.class));
        return externalRadius;
    }

    /**
     * Copies the whole SMS setting into a new instance, then replaces its auth timeout with a
     * separate copy. A null input gives null.
     */
    private SmsSettingPO convertSms(SmsSettingPO oldSmsSetting) {
        if (oldSmsSetting == null) {
            return null;
        }
        SmsSettingPO smsSetting = BeanUtil.copyToNewInstance(oldSmsSetting, SmsSettingPO.class);
        smsSetting.setAuthTimeout(BeanUtil.copyToNewInstance(oldSmsSetting.getAuthTimeout(), AuthTimeoutPO.class));
        return smsSetting;
    }

    /**
     * Rebuilds the hotspot RADIUS setting field by field: only the NAS id, auth mode, RADIUS
     * profile and auth timeout are carried over. A null input gives null.
     */
    private HotspotRadiusSettingPO convertHotspotRadius(HotspotRadiusSettingPO oldHotspotRadius) {
        if (oldHotspotRadius == null) {
            return null;
        }
        HotspotRadiusSettingPO hotspotRadius = new HotspotRadiusSettingPO();
        hotspotRadius.setNasId(oldHotspotRadius.getNasId());
        // legacy auth mode 1 becomes 2, any other value becomes 1
        if (Objects.equals(1, oldHotspotRadius.getAuthMode())) {
            hotspotRadius.setAuthMode(2);
        } else {
            hotspotRadius.setAuthMode(1);
        }
        hotspotRadius.setRadiusProfile(BeanUtil.copyToNewInstance(oldHotspotRadius.getRadiusProfile(), RadiusProfileDO.class));
        hotspotRadius.setAuthTimeout(BeanUtil.copyToNewInstance(oldHotspotRadius.getAuthTimeout(), AuthTimeoutPO.class));
        return hotspotRadius;
    }
}
