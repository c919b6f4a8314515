package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FacebookSettingPO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class FacebookSettingVO {

    private String gwId;

    private String pageName;

    /**
     * Returns null for null input; only gwId and pageName are copied.
     */
    public static FacebookSettingVO fromPO(FacebookSettingPO facebookSetting) {
        if (facebookSetting == null) {
            return null;
        }
        FacebookSettingVO vo = new FacebookSettingVO();
        vo.setGwId(facebookSetting.getGwId());
        vo.setPageName(facebookSetting.getPageName());

        return vo;
    }
}
