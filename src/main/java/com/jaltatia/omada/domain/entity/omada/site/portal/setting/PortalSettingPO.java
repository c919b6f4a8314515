/*
 * Maps one document of the portal collection to a Java object through Spring Data MongoDB, with
 * each field bound to the snake_case key named in its @Field annotation. Flags and integer codes
 * sit beside embedded setting objects that are saved and loaded inside the same document, plus one
 * reference to a separately stored page. The landing URL is the only field whose accessors
 * transform the value: the setter encrypts it with AesUtil and the getter decrypts it, so the
 * field holds the stored form while callers see the plain URL. The other accessors copy values in
 * and out with no validation.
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

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "portal")
public class PortalSettingPO {
    /**
     * If this is left null before the first save, MongoDB assigns an id on insert. A save with an
     * existing id replaces that document.
     */
    @Id
    private String id;
    /**
     * The name is a plain field with no index and no uniqueness rule, so two portals can share a
     * name.
     */
    @Field("name")
    private String name;
    /**
     * This is a non-unique index: several portals can hold the same site value, and lookups by
     * site avoid a full scan.
     */
    @Field("site")
    @Indexed
    private String site;
    /**
     * The wrapper type stays null when a stored document lacks the key, so callers must treat null
     * separately from false.
     */
    @Field("enable")
    private Boolean enable;
    /**
     * Stored as a bare integer; nothing in this class checks that the value is one the rest of the
     * program understands, and it may be null.
     */
    @Field("auth_type")
    private Integer authType;
    @Field("auth_timeout")
    private AuthTimeoutPO authTimeout;
    @Field("https_redirect_enable")
    private Boolean httpsRedirectEnable;
    /**
     * Like authType, this is an unchecked integer code that can be null when the key is missing.
     */
    @Field("landing_page")
    private Integer landingPage;
    /**
     * Unlike landingUrl, the scheme is stored as plain text with no encoding.
     */
    @Field("landing_url_scheme")
    private String landingUrlScheme;
    /**
     * Holds the encrypted form written by setLandingUrl or read from the database; read it only
     * through getLandingUrl.
     */
    @Field("landing_url")
    private String landingUrl;
    /**
     * The per-mode settings from here down are embedded subdocuments; replacing one through its
     * setter replaces that whole subdocument on the next save.
     */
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
    /**
     * Another unchecked integer code; it may be null for documents saved without it.
     */
    @Field("page_type")
    private Integer pageType;
    /**
     * Embedded like the per-mode settings, so it is written and read as part of this document.
     */
    @Field("portal_customize")
    private PortalCustomizePO portalCustomize;
    /**
     * This is stored as a reference into the portalpage collection and loaded with this document.
     * The referenced PortalPagePO is not saved along with it, so it must already have an id.
     */
    @DBRef
    @Field("imported_portal_page")
    private PortalPagePO importedPortalPage;


    /*
     * getter and setters
     */

    public String getLandingUrl() {
        // Decryption runs on every call and the result is not cached, so code that reads the URL
        // in a loop repeats the work each time.
        return AesUtil.decryptString(landingUrl);
    }

    /**
     * The encoded form is what gets stored, because Spring Data maps the field directly. Documents
     * it reads fill the field with that stored form, and getLandingUrl decodes it on every call.
     */
    public void setLandingUrl(String landingUrl) {
        this.landingUrl = AesUtil.encryptString(landingUrl);
    }

    /**
     * Returns null until the object has been saved or loaded, since MongoDB assigns the id only on
     * insert.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSite() {
        return site;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSite(String site) {
        this.site = site;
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
        this.importedPortalPage = importedPortalPage;
    }

    /**
     * Because this calls getLandingUrl, each call runs decryption, and the decoded URL appears in
     * any log line that prints this object.
     */
    @Override
    public String toString() {
        // This prints the decoded landing URL, not the stored encoded form. Embedded objects and
        // the referenced page print through their own toString.
        return "PortalSettingPO(id=" + this.getId() + ", name=" + this.getName() + ", site=" + this.getSite() + ", enable=" + this.getEnable() + ", authType=" + this.getAuthType() + ", authTimeout=" + this.getAuthTimeout() + ", httpsRedirectEnable=" + this.getHttpsRedirectEnable() + ", landingPage=" + this.getLandingPage() + ", landingUrlScheme=" + this.getLandingUrlScheme() + ", landingUrl=" + this.getLandingUrl() + ", noAuth=" + this.getNoAuth() + ", simplePassword=" + this.getSimplePassword() + ", hotspot=" + this.getHotspot() + ", sms=" + this.getSms() + ", hotspotRadius=" + this.getHotspotRadius() + ", facebook=" + this.getFacebook() + ", externalPortal=" + this.getExternalPortal() + ", externalRadius=" + this.getExternalRadius() + ", pageType=" + this.getPageType() + ", portalCustomize=" + this.getPortalCustomize() + ", importedPortalPage=" + this.getImportedPortalPage() + ")";
    }
}
