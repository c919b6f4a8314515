/*
 * Holds one site portal setting as the API sees it, with Bean Validation constraints on its fields
 * and a conversion from the persisted PortalSettingPO. fromPO first copies the flat properties by
 * name, then fills each nested setting object, either by copying it into a new VO instance or
 * through that VO type's own fromPO. SmsSettingVO.fromPO returns null for a missing SMS setting
 * and converts the SMS auth timeout separately. Accessors expose every field, and toString prints
 * all of them through the getters.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.apigateway.api.validation.group.PortalAuthGroup;
import com.jaltatia.omada.apigateway.api.validation.group.PortalSettingGroup;
import com.jaltatia.omada.common.spring.validate.anons.NumberSet;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.groups.Default;

import org.springframework.beans.BeanUtils;

/**
 * API view of one site portal setting. Fields with no explicit group are checked only under
 * Default; name is also checked under PortalSettingGroup and enable under PortalAuthGroup, so a check
 * run with only one of them skips every other constraint here.
 */
public class PortalSettingVO {
    private String id;

    private String site;

    /**
     * The first alternative allows a single character from 0x21 to 0x7E. The second allows 2 to
     * 128 characters (1 + 126 + 1), where the first and last must be non-space and the middle may
     * also contain a space (0x20). For example, "a b" passes, while " ab", "ab " and a
     * 129-character name fail.
     */
    @NotNull(message = "PortalSetting parameter [name] should not be null", groups = {Default.class, PortalSettingGroup.class})
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$",
            message = "Parameter [name] should be visible ASCII, between 1 and 128 characters.",
            groups = {Default.class, PortalSettingGroup.class})
    private String name;

    /**
     * enable is required both in a full check and in a PortalAuthGroup check, which validates only
     * this field and name's absence is not checked there.
     */
    @NotNull(message = "PortalSetting parameter [enable] should not be null", groups = {Default.class, PortalAuthGroup.class})
    private Boolean enable;

    private List<String> ssidList;

    private List<String> networkList;

    /**
     * Checked only in the Default group. The allowed codes are exactly 0, 1, 2, 4, 7 and 11, so a
     * new auth type must be added to this set.
     */
    @NotNull(message = "PortalSetting parameter [authType] should not be null")
    @NumberSet(value = {0, 1, 2, 4, 7, 11})
    private Integer authType;

    @Valid
    private AuthTimeoutVO authTimeout;

    @NotNull(message = "PortalSetting parameter [httpsRedirectEnable] should not be null")
    private Boolean httpsRedirectEnable;

    @NumberSet(value = {1, 2}, message = "PortalSetting parameter [landingPage] should be 1 or 2")
    private Integer landingPage;

    @Pattern(regexp = "http|https", message = "PortalSetting parameter [landingUrlScheme] should be \"http\" or \"https\"")
    private String landingUrlScheme;

    @Pattern(regexp = "^(([-a-zA-Z0-9@:%._+~#=]{2,256}\\.[a-z]{2,63})|(((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)(\\.)){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)))((:([1-9]|[1-9]\\d|[1-9]\\d{2}|[1-9]\\d{3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5]))?)([-a-zA-Z0-9@:%_+.~#?&/=]*)?$")
    private String landingUrl;

    @Valid
    private NoAuthSettingVO noAuth;

    @Valid
    private SimplePasswordSettingVO simplePassword;

    @Valid
    private HotspotSettingVO hotspot;

    @Valid
    private SmsSettingVO sms;

    @Valid
    private HotspotRadiusSettingVO hotspotRadius;

    @Valid
    private FacebookSettingVO facebook;

    @Valid
    private ExternalPortalSettingVO externalPortal;

    @Valid
    private ExternalRadiusSettingVO externalRadius;

    /**
     * Like landingPage, pageType accepts only the codes 1 and 2.
     */
    @NumberSet({1, 2})
    private Integer pageType;

    @Valid
    private PortalCustomizeVO portalCustomize;

    @Valid
    private ImportedPortalPageVO importedPortalPage;

    /**
     * portalSetting must not be null, because BeanUtils.copyProperties rejects a null source. Flat
     * fields are copied first. Each nested setting is then set explicitly, because copyProperties
     * skips properties whose types are not assignable. Without these calls the nested VO fields
     * would stay null.
     */
    public static PortalSettingVO fromPO(PortalSettingPO portalSetting) {
        // The VO is built fresh for each call, so nothing is shared between results.
        PortalSettingVO vo = new PortalSettingVO();
        BeanUtils.copyProperties(portalSetting, vo);
        // authTimeout is set explicitly like the other nested settings, so the value is a new
        // AuthTimeoutVO rather than anything copyProperties left behind.
        vo.setAuthTimeout(BeanUtil.copyToNewInstance(portalSetting.getAuthTimeout(), AuthTimeoutVO.class));
        vo.setNoAuth(BeanUtil.copyToNewInstance(portalSetting.getNoAuth(), NoAuthSettingVO.class));
        vo.setSimplePassword(BeanUtil.copyToNewInstance(portalSetting.getSimplePassword(), SimplePasswordSettingVO.class));
        vo.setHotspot(BeanUtil.copyToNewInstance(portalSetting.getHotspot(), HotspotSettingVO.class));
        // sms, hotspotRadius, externalRadius and portalCustomize go through their own fromPO. For
        // sms this maps a null PO to null and also converts its nested authTimeout.
        vo.setSms(SmsSettingVO.fromPO(portalSetting.getSms()));
        vo.setHotspotRadius(HotspotRadiusSettingVO.fromPO(portalSetting.getHotspotRadius()));
        vo.setFacebook(BeanUtil.copyToNewInstance(portalSetting.getFacebook(), FacebookSettingVO.class));
        vo.setExternalPortal(BeanUtil.copyToNewInstance(portalSetting.getExternalPortal(), ExternalPortalSettingVO.class));
        vo.setExternalRadius(ExternalRadiusSettingVO.fromPO(portalSetting.getExternalRadius()));
        vo.setPortalCustomize(PortalCustomizeVO.fromPO(portalSetting.getPortalCustomize()));
        // importedPortalPage is the last nested setting filled; pageType is a flat Integer, so
        // copyProperties already copied it.
        vo.setImportedPortalPage(BeanUtil.copyToNewInstance(portalSetting.getImportedPortalPage(), ImportedPortalPageVO.class));
        // id, site, ssidList and networkList come only from the copyProperties step, so they
        // depend on the PO exposing getters with the same names and compatible types.
        return vo;
    }

    /**
     * These getters are the read side for toString and for any copy that uses this VO as a source.
     */
    public String getId() {
        return this.id;
    }

    public String getSite() {
        return this.site;
    }

    public String getName() {
        return this.name;
    }

    public Boolean getEnable() {
        return this.enable;
    }

    public List<String> getSsidList() {
        return this.ssidList;
    }

    public List<String> getNetworkList() {
        return this.networkList;
    }

    public Integer getAuthType() {
        return this.authType;
    }

    public AuthTimeoutVO getAuthTimeout() {
        return this.authTimeout;
    }

    public Boolean getHttpsRedirectEnable() {
        return this.httpsRedirectEnable;
    }

    public Integer getLandingPage() {
        return this.landingPage;
    }

    public String getLandingUrlScheme() {
        return this.landingUrlScheme;
    }

    public String getLandingUrl() {
        return this.landingUrl;
    }

    public NoAuthSettingVO getNoAuth() {
        return this.noAuth;
    }

    public SimplePasswordSettingVO getSimplePassword() {
        return this.simplePassword;
    }

    public HotspotSettingVO getHotspot() {
        return this.hotspot;
    }

    public SmsSettingVO getSms() {
        return this.sms;
    }

    public HotspotRadiusSettingVO getHotspotRadius() {
        return this.hotspotRadius;
    }

    public FacebookSettingVO getFacebook() {
        return this.facebook;
    }

    public ExternalPortalSettingVO getExternalPortal() {
        return this.externalPortal;
    }

    public ExternalRadiusSettingVO getExternalRadius() {
        return this.externalRadius;
    }

    public Integer getPageType() {
        return this.pageType;
    }

    public PortalCustomizeVO getPortalCustomize() {
        return this.portalCustomize;
    }

    public ImportedPortalPageVO getImportedPortalPage() {
        return this.importedPortalPage;
    }

    /**
     * copyProperties in fromPO writes through these setters, so a flat property without a setter
     * here stays null after conversion.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setSsidList(List<String> ssidList) {
        this.ssidList = ssidList;
    }

    public void setNetworkList(List<String> networkList) {
        this.networkList = networkList;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public void setAuthTimeout(AuthTimeoutVO authTimeout) {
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

    public void setNoAuth(NoAuthSettingVO noAuth) {
        this.noAuth = noAuth;
    }

    public void setSimplePassword(SimplePasswordSettingVO simplePassword) {
        this.simplePassword = simplePassword;
    }

    public void setHotspot(HotspotSettingVO hotspot) {
        this.hotspot = hotspot;
    }

    public void setSms(SmsSettingVO sms) {
        this.sms = sms;
    }

    public void setHotspotRadius(HotspotRadiusSettingVO hotspotRadius) {
        this.hotspotRadius = hotspotRadius;
    }

    public void setFacebook(FacebookSettingVO facebook) {
        this.facebook = facebook;
    }

    public void setExternalPortal(ExternalPortalSettingVO externalPortal) {
        this.externalPortal = externalPortal;
    }

    public void setExternalRadius(ExternalRadiusSettingVO externalRadius) {
        this.externalRadius = externalRadius;
    }

    public void setPageType(Integer pageType) {
        this.pageType = pageType;
    }

    public void setPortalCustomize(PortalCustomizeVO portalCustomize) {
        this.portalCustomize = portalCustomize;
    }

    public void setImportedPortalPage(ImportedPortalPageVO importedPortalPage) {
        this.importedPortalPage = importedPortalPage;
    }

    @Override
    public String toString() {
        // Nested settings are rendered through their own toString, so the output of a fully
        // populated object includes every field of every nested VO, for example the SMS sid and
        // authToken.
        return "PortalSettingVO(id=" + this.getId() + ", site=" + this.getSite() + ", name=" + this.getName() + ", enable=" + this.getEnable() + ", ssidList=" + this.getSsidList() + ", networkList=" + this.getNetworkList() + ", authType=" + this.getAuthType() + ", authTimeout=" + this.getAuthTimeout() + ", httpsRedirectEnable=" + this.getHttpsRedirectEnable() + ", landingPage=" + this.getLandingPage() + ", landingUrlScheme=" + this.getLandingUrlScheme() + ", landingUrl=" + this.getLandingUrl() + ", noAuth=" + this.getNoAuth() + ", simplePassword=" + this.getSimplePassword() + ", hotspot=" + this.getHotspot() + ", sms=" + this.getSms() + ", hotspotRadius=" + this.getHotspotRadius() + ", facebook=" + this.getFacebook() + ", externalPortal=" + this.getExternalPortal() + ", externalRadius=" + this.getExternalRadius() + ", pageType=" + this.getPageType() + ", portalCustomize=" + this.getPortalCustomize() + ", importedPortalPage=" + this.getImportedPortalPage() + ")";
    }
}
