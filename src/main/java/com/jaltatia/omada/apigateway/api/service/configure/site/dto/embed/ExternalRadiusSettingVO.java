/*
 * Carries a portal's external RADIUS setting: profile id, auth mode, NAS id, portal option,
 * external URL parts, and the disconnect-request and receiver-port options. fromPO maps the stored
 * entity into this shape and reduces the RADIUS profile to its id. The two overridden setters drop
 * their values on cloud-based controllers. Because both fromPO and Jackson deserialization go
 * through those setters, the values vanish from requests and responses alike.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.spring.validate.anons.NumberSet;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalRadiusSettingPO;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ExternalRadiusSettingVO {

    @NotNull
    private String radiusProfileId;

    @NotNull
    @NumberSet(value = {1, 2}, message = "ExternalRadiusSetting parameter [authMode] should be 1 or 2")
    private Integer authMode;

    @NotNull
    @Pattern(regexp = "^[\\041-\\0176]{1,64}$", message = "Parameter [nasId] should be visible ASCII, between 1 and 64 characters.")
    private String nasId;

    @NotNull
    @NumberSet({1, 2})
    private Integer portalCustom;

    /**
     * The whole value must match, so only exactly "http" or "https" passes, and a null value is
     * allowed.
     */
    @Pattern(regexp = "http|https")
    private String externalUrlScheme;

    /**
     * The host is either a domain with a 2 to 63 letter lowercase TLD or a dotted IPv4 address
     * with each octet 0 to 255. An optional port from 1 to 65535 with no leading zero comes next,
     * then optional path or query characters. The scheme is not part of this value.
     */
    @Pattern(regexp = "^(([-a-zA-Z0-9@:%._+~#=]{2,256}\\.[a-z]{2,63})|(((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)(\\.)){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)))((:([1-9]|[1-9]\\d|[1-9]\\d{2}|[1-9]\\d{3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5]))?)([-a-zA-Z0-9@:%_+.~#?&/=]*)?$")
    private String externalUrl;

    private Boolean disconnectReq;

    private Integer receiverPort;

    private Integer receiverPortStatus;

    public static ExternalRadiusSettingVO fromPO(ExternalRadiusSettingPO setting) {
        if (setting == null) {
            return null;
        }

        ExternalRadiusSettingVO vo = new ExternalRadiusSettingVO();
        vo.setAuthMode(setting.getAuthMode());
        vo.setNasId(setting.getNasId());
        vo.setPortalCustom(setting.getPortalCustom());
        vo.setExternalUrlScheme(setting.getExternalUrlScheme());
        vo.setExternalUrl(setting.getExternalUrl());
        vo.setDisconnectReq(setting.getDisconnectReq());
        vo.setReceiverPort(setting.getReceiverPort());

        // With no linked profile, radiusProfileId stays null even though requests require it.
        if (setting.getRadiusProfile() != null) {
            vo.setRadiusProfileId(setting.getRadiusProfile().getId());
        }

        // receiverPortStatus is never set here, so responses built by fromPO leave it null.
        return vo;
    }

    // Ignored for controller types that do not support this setting
    public void setDisconnectReq(Boolean disconnectReq) {
        if (OmadacType.isCloudBase()) {
            return;
        }
        this.disconnectReq = disconnectReq;
    }

    // Ignored for controller types that do not support this setting
    public void setReceiverPort(Integer receiverPort) {
        if (OmadacType.isCloudBase()) {
            return;
        }
        this.receiverPort = receiverPort;
    }
}
