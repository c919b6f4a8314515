/*
 * Carries the list of enabled hotspot type codes. fromPO returns null for a null entity, and
 * otherwise sets the entity's list directly on a new object.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.HotspotSettingPO;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class HotspotSettingVO {

    /**
     * Only a missing list is rejected, so an empty list passes validation.
     */
    @NotNull(message = "Hotspot parameters [enabledTypes] should not be null.")
    private List<Integer> enabledTypes;

    public static HotspotSettingVO fromPO(HotspotSettingPO hotspotSetting) {
        if (hotspotSetting == null) {
            return null;
        }
        HotspotSettingVO vo = new HotspotSettingVO();
        vo.setEnabledTypes(hotspotSetting.getEnabledTypes());
        return vo;
    }

}
