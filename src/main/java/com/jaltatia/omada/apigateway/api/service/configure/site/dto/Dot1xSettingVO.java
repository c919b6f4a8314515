/*
 * Carries a site's 802.1X settings between the API and the domain Dot1xSettingDO. fromDO builds a
 * response from the stored entity, copying the scalar settings and flattening the RADIUS profile
 * reference to its id. The switches list is write-only in JSON, so it is read from requests but
 * never serialized out, and fromDO leaves it unset.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.Dot1xSwitchSettingVO;
import com.jaltatia.omada.common.spring.validate.anons.NumberSet;
import com.jaltatia.omada.domain.entity.omada.site.setting.Dot1xSettingDO;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Dot1xSettingVO {
    @NotNull(message = "Parameter [enable] should not be null.")
    private Boolean enable;

    /**
     * Has no validation here, so a null id is accepted by this object.
     */
    private String radiusProfileId;

    /**
     * Auth Mode, 0 or 1.
     */
    @NumberSet(value = {0, 1}, message = "Parameter [authMode] should be 0 or 1")
    private Integer authMode;

    /**
     * Auth Type, 0 or 1.
     */
    @NumberSet(value = {0, 1}, message = "Parameter [authType] should be 0 or 1")
    private Integer authType;

    /**
     * Whether to enable VLAN Assignment.
     */
    private Boolean vlanAssign;

    /**
     * Whether to enable MAC-based Authentication.
     */
    private Boolean mab;

    /**
     * Switch 802.1X.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private List<Dot1xSwitchSettingVO> switches;

    public static Dot1xSettingVO fromDO(Dot1xSettingDO dot1XSetting) {
        // A missing entity maps to null rather than to an empty VO, so callers must handle null.
        if (dot1XSetting == null) {
            return null;
        }
        Dot1xSettingVO vo = new Dot1xSettingVO();
        vo.setEnable(dot1XSetting.getEnable());
        vo.setAuthMode(dot1XSetting.getAuthMode());
        vo.setAuthType(dot1XSetting.getAuthType());
        vo.setMab(dot1XSetting.getMab());
        // The guard lets a setting with no RADIUS profile map to a null id instead of throwing.
        vo.setRadiusProfileId(dot1XSetting.getRadiusProfile() == null ? null : dot1XSetting.getRadiusProfile().getId());
        vo.setVlanAssign(dot1XSetting.getVlanAssign());
        return vo;
    }
}
