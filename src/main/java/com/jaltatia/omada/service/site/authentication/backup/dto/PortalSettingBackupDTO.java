/*
 * Turns one stored portal setting into its backup form. fromPO first makes a new instance from the
 * setting through BeanUtil.copyToNewInstance, which fills the plain values such as site, id, name,
 * auth type and landing page. It then replaces each nested setting with its own backup DTO. The
 * result is the portalSetting of PortalBackupDTO or an entry in MultiPortalBackupDTO's list.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AuthTimeoutPO;

/**
 * <p>
 * Portal设置
 * </p>
 */
public class PortalSettingBackupDTO {

    /**
     * Filled only by the copy step in fromPO; not set anywhere else here.
     */
    private String site;

    private String id;

    private String name;

    private Boolean enable;

    /**
     * 认证方式
     */
    private Integer authType;

    /**
     * Typed as the persistence object, not a backup DTO, and fromPO does not convert it. It holds
     * whatever the copy step put there.
     */
    private AuthTimeoutPO authTimeout;
    private Boolean httpsRedirectEnable;

    /**
     * 认证成功跳转
     */
    private Integer landingPage;

    private String landingUrlScheme;

    private String landingUrl;

    /**
     * Like the eight nested settings below and portalCustomize, overwritten in fromPO by an
     * explicit conversion after the copy.
     */
    private NoAuthBackupDTO noAuth;

    private SimplePasswordBackupDO simplePassword;
    private HotspotBackupDTO hotspot;
    private SmsBackupDTO sms;
    private HotspotRadiusBackupDTO hotspotRadius;
    private FacebookBackupDTO facebook;
    private ExternalPortalBackupDTO externalPortal;
    private ExternalRadiusBackupDTO externalRadius;

    /**
     * 页面类型
     */
    private Integer pageType;
    /**
     * Built by PortalCustomBackupDTO.fromDO, which returns null when the setting has no
     * customization.
     */
    private PortalCustomBackupDTO portalCustomize;
    /**
     * Unlike the other nested settings, fromPO never sets this field by hand. Its value depends
     * only on what BeanUtil.convert copies.
     */
    private PortalPageBackupDTO importedPortalPage;

    /**
     * Order matters: the copy must run first, because each setter after it replaces what the copy
     * put into that field.
     */
    public static PortalSettingBackupDTO fromPO(PortalSettingPO setting) {
        PortalSettingBackupDTO backupDTO = BeanUtil.copyToNewInstance(setting, PortalSettingBackupDTO.class);
        // If the copy gives no instance, fromPO returns null before any nested call. Those calls
        // all read from setting.
        if (backupDTO == null) {
            return null;
        }
        // Each of these nine calls converts one nested part through that part's own factory.
        // fromPO ignores the value the copy left in the field, so the backup holds the converted
        // types. A new nested setting needs its own line here, or it keeps only what the copy gave
        // it.
        backupDTO.setNoAuth(NoAuthBackupDTO.fromDO(setting.getNoAuth()));
        backupDTO.setSimplePassword(SimplePasswordBackupDO.fromDO(setting.getSimplePassword()));
        backupDTO.setHotspot(HotspotBackupDTO.fromDO(setting.getHotspot()));
        // This factory is named fromPO where the others are named fromDO; both are static
        // conversions from the setting's nested part.
        backupDTO.setSms(SmsBackupDTO.fromPO(setting.getSms()));
        backupDTO.setHotspotRadius(HotspotRadiusBackupDTO.fromDO(setting.getHotspotRadius()));
        backupDTO.setFacebook(FacebookBackupDTO.fromDO(setting.getFacebook()));
        backupDTO.setExternalPortal(ExternalPortalBackupDTO.fromDO(setting.getExternalPortal()));
        backupDTO.setExternalRadius(ExternalRadiusBackupDTO.fromDO(setting.getExternalRadius()));
        backupDTO.setPortalCustomize(PortalCustomBackupDTO.fromDO(setting.getPortalCustomize()));

        return backupDTO;
    }

    public String getSite() {
        return site;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean getEnable() {
        return enable;
    }

    public Integer getAuthType() {
        return authType;
    }

    public AuthTimeoutPO getAuthTimeout() {
        return authTimeout;
    }

    public Boolean getHttpsRedirectEnable() {
        return httpsRedirectEnable;
    }

    public Integer getLandingPage() {
        return landingPage;
    }

    public String getLandingUrlScheme() {
        return landingUrlScheme;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public NoAuthBackupDTO getNoAuth() {
        return noAuth;
    }

    public SimplePasswordBackupDO getSimplePassword() {
        return simplePassword;
    }

    public HotspotBackupDTO getHotspot() {
        return hotspot;
    }

    public SmsBackupDTO getSms() {
        return sms;
    }

    public HotspotRadiusBackupDTO getHotspotRadius() {
        return hotspotRadius;
    }

    public FacebookBackupDTO getFacebook() {
        return facebook;
    }

    public ExternalPortalBackupDTO getExternalPortal() {
        return externalPortal;
    }

    public ExternalRadiusBackupDTO getExternalRadius() {
        return externalRadius;
    }

    public Integer getPageType() {
        return pageType;
    }

    public PortalCustomBackupDTO getPortalCustomize() {
        return portalCustomize;
    }

    public PortalPageBackupDTO getImportedPortalPage() {
        return importedPortalPage;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public void setAuthTimeout(AuthTimeoutPO authTimeout) {
        this.authTimeout = authTimeout;
    }

    public void setHttpsRedirectEnable(Boolean httpsRedirectEnable) {
        this.httpsRedirectEnable = httpsRedirectEnable;
    }

    public void setLandingPage(Integer landingPage) {
        this.landingPage = landingPage;
    }

    public void setLandingUrlScheme(String landingUrlScheme) {
        this.landingUrlScheme = landingUrlScheme;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setNoAuth(NoAuthBackupDTO noAuth) {
        this.noAuth = noAuth;
    }

    public void setSimplePassword(SimplePasswordBackupDO simplePassword) {
        this.simplePassword = simplePassword;
    }

    public void setHotspot(HotspotBackupDTO hotspot) {
        this.hotspot = hotspot;
    }

    public void setSms(SmsBackupDTO sms) {
        this.sms = sms;
    }

    public void setHotspotRadius(HotspotRadiusBackupDTO hotspotRadius) {
        this.hotspotRadius = hotspotRadius;
    }

    public void setFacebook(FacebookBackupDTO facebook) {
        this.facebook = facebook;
    }

    public void setExternalPortal(ExternalPortalBackupDTO externalPortal) {
        this.externalPortal = externalPortal;
    }

    public void setExternalRadius(ExternalRadiusBackupDTO externalRadius) {
        this.externalRadius = externalRadius;
    }

    public void setPageType(Integer pageType) {
        this.pageType = pageType;
    }

    public void setPortalCustomize(PortalCustomBackupDTO portalCustomize) {
        this.portalCustomize = portalCustomize;
    }

    public void setImportedPortalPage(PortalPageBackupDTO importedPortalPage) {
        this.importedPortalPage = importedPortalPage;
    }

    @Override
    public String toString() {
        // Lists every field, nested DTOs included, so the output grows with each nested toString.
        return "PortalSettingBackupDTO(site=" + this.getSite() + ", id=" + this.getId() + ", name=" + this.getName() + ", enable=" + this.getEnable() + ", authType=" + this.getAuthType() + ", authTimeout=" + this.getAuthTimeout() + ", httpsRedirectEnable=" + this.getHttpsRedirectEnable() + ", landingPage=" + this.getLandingPage() + ", landingUrlScheme=" + this.getLandingUrlScheme() + ", landingUrl=" + this.getLandingUrl() + ", noAuth=" + this.getNoAuth() + ", simplePassword=" + this.getSimplePassword() + ", hotspot=" + this.getHotspot() + ", sms=" + this.getSms() + ", hotspotRadius=" + this.getHotspotRadius() + ", facebook=" + this.getFacebook() + ", externalPortal=" + this.getExternalPortal() + ", externalRadius=" + this.getExternalRadius() + ", pageType=" + this.getPageType() + ", portalCustomize=" + this.getPortalCustomize() + ", importedPortalPage=" + this.getImportedPortalPage() + ")";
    }
}
