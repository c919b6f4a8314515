/*
 * Maps one portal settings document in the shared sitesetting collection. It holds the portal's
 * on/off flag, authentication type and timeout, landing page choice, and one embedded settings
 * object per authentication method. Spring Data MongoDB maps each Java field to the snake_case key
 * in its @Field annotation. landingUrl is the one field its accessors transform, through AesUtil,
 * so code must use getLandingUrl and setLandingUrl to read or write the plain value. The imported
 * portal page is kept as a DBRef to a PortalPagePO document rather than embedded here.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting;

import com.jaltatia.omada.common.util.crypto.AesUtil;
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
import com.jaltatia.omada.domain.entity.omada.site.setting.AbstractSiteSettingDO;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * The alias is written as the document's type marker in the shared sitesetting collection, so
 * Spring Data can read the document back as this class rather than another AbstractSiteSettingDO
 * subtype; changing it would stop documents already saved with "portal" from mapping here.
 */
@TypeAlias("portal")
@Document(collection = "sitesetting")
public class OldPortalSettingPO extends AbstractSiteSettingDO {

    @Field("enable")
    private Boolean enable;
    @Field("auth_type")
    private Integer authType;
    @Field("auth_timeout")
    private AuthTimeoutPO authTimeout;
    @Field("https_redirect_enable")
    private Boolean httpsRedirectEnable;
    @Field("landing_page")
    private Integer landingPage;
    /**
     * Stored exactly as set, unlike landingUrl, so the scheme stays readable in the database while
     * the URL itself goes through AesUtil.
     */
    @Field("landing_url_scheme")
    private String landingUrlScheme;
    /**
     * Holds whatever AesUtil.encryptString returned in setLandingUrl, so reading this field
     * directly yields the encrypted form rather than the URL.
     */
    @Field("landing_url")
    private String landingUrl;
    @Field("no_auth")
    private NoAuthSettingPO noAuth;
    @Field("simple_password")
    private SimplePasswordSettingPO simplePassword;
    @Field("hotspot")
    private HotspotSettingPO hotspot;
    @Field("sms")
    private SmsSettingPO sms;
    @Field("hotspot_radius")
    private HotspotRadiusSettingPO hotspotRadius;
    @Field("facebook")
    private FacebookSettingPO facebook;
    @Field("external_portal")
    private ExternalPortalSettingPO externalPortal;
    @Field("external_radius")
    private ExternalRadiusSettingPO externalRadius;
    @Field("page_type")
    private Integer pageType;
    @Field("portal_customize")
    private PortalCustomizePO portalCustomize;
    @Field("imported_portal_page")
    @DBRef
    private PortalPagePO importedPortalPage;

    /**
     * Fixes the inherited key to portal, the same text as the type alias, so every new instance is
     * saved with its key set; this no-argument form is also what Spring Data can call when
     * building an instance from a stored document.
     */
    public OldPortalSettingPO() {
        super.key = "portal";
    }

    /**
     * landingUrl is stored encoded; the accessors decode and encode it.
     *
     * @return landingUrl
     */
    public String getLandingUrl() {
        // Decrypts on each call instead of caching, so the result is recomputed from the stored
        // field every time; what comes back for a null or empty field depends on
        // AesUtil.decryptString.
        return AesUtil.decryptString(landingUrl);
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = AesUtil.encryptString(landingUrl);
    }

    // getter and setter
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

    public NoAuthSettingPO getNoAuth() {
        return noAuth;
    }

    public SimplePasswordSettingPO getSimplePassword() {
        return simplePassword;
    }

    public HotspotSettingPO getHotspot() {
        return hotspot;
    }

    public SmsSettingPO getSms() {
        return sms;
    }

    public HotspotRadiusSettingPO getHotspotRadius() {
        return hotspotRadius;
    }

    public FacebookSettingPO getFacebook() {
        return facebook;
    }

    public ExternalPortalSettingPO getExternalPortal() {
        return externalPortal;
    }

    public ExternalRadiusSettingPO getExternalRadius() {
        return externalRadius;
    }

    public Integer getPageType() {
        return pageType;
    }

    public PortalCustomizePO getPortalCustomize() {
        return portalCustomize;
    }

    public PortalPagePO getImportedPortalPage() {
        return importedPortalPage;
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
        // No transformation here, unlike setLandingUrl; scheme and URL are set separately and
        // nothing in this class checks that they agree.
        this.landingUrlScheme = landingUrlScheme;
    }

    public void setNoAuth(NoAuthSettingPO noAuth) {
        this.noAuth = noAuth;
    }

    public void setSimplePassword(SimplePasswordSettingPO simplePassword) {
        this.simplePassword = simplePassword;
    }

    public void setHotspot(HotspotSettingPO hotspot) {
        this.hotspot = hotspot;
    }

    public void setSms(SmsSettingPO sms) {
        this.sms = sms;
    }

    public void setHotspotRadius(HotspotRadiusSettingPO hotspotRadius) {
        this.hotspotRadius = hotspotRadius;
    }

    public void setFacebook(FacebookSettingPO facebook) {
        this.facebook = facebook;
    }

    public void setExternalPortal(ExternalPortalSettingPO externalPortal) {
        this.externalPortal = externalPortal;
    }

    public void setExternalRadius(ExternalRadiusSettingPO externalRadius) {
        this.externalRadius = externalRadius;
    }

    public void setPageType(Integer pageType) {
        this.pageType = pageType;
    }

    public void setPortalCustomize(PortalCustomizePO portalCustomize) {
        this.portalCustomize = portalCustomize;
    }

    public void setImportedPortalPage(PortalPagePO importedPortalPage) {
        // Only the link is persisted, so the PortalPagePO passed in needs its own id, already
        // saved in the portalpage collection, before this setting is written.
        this.importedPortalPage = importedPortalPage;
    }
}
