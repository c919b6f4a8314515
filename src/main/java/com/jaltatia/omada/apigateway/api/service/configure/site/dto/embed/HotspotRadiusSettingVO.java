/*
 * Carries a hotspot RADIUS setting: profile id, auth mode, NAS id and a nested timeout, plus the
 * disconnect-request and receiver-port options. fromPO maps the stored entity into this shape. The
 * nested timeout is copied into a fresh AuthTimeoutVO, and the profile is reduced to its id. The
 * overridden setters drop the two options on cloud-based controllers, both when fromPO maps an
 * entity and when Jackson reads a request.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.spring.validate.anons.NumberSet;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.HotspotRadiusSettingPO;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class HotspotRadiusSettingVO {

    @NotNull
    private String radiusProfileId;

    @NotNull
    @NumberSet({1, 2})
    private Integer authMode;

    /**
     * Unlike the external RADIUS setting, nasId here has no pattern check, so any non-null string
     * passes.
     */
    @NotNull
    private String nasId;

    @NotNull
    @Valid
    private AuthTimeoutVO authTimeout;

    private Boolean disconnectReq;

    private Integer receiverPort;

    private Integer receiverPortStatus;

    public static HotspotRadiusSettingVO fromPO(HotspotRadiusSettingPO setting) {
        if (setting == null) {
            return null;
        }

        HotspotRadiusSettingVO vo = new HotspotRadiusSettingVO();
        vo.setAuthMode(setting.getAuthMode());
        vo.setNasId(setting.getNasId());
        vo.setDisconnectReq(setting.getDisconnectReq());
        vo.setReceiverPort(setting.getReceiverPort());

        if (setting.getRadiusProfile() != null) {
            vo.setRadiusProfileId(setting.getRadiusProfile().getId());
        }

        // The copy is made by a shared helper, so the field mapping is whatever that helper
        // matches between the two types.
        vo.setAuthTimeout(BeanUtil.copyToNewInstance(setting.getAuthTimeout(), AuthTimeoutVO.class));

        // receiverPortStatus is not set by this mapping.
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
