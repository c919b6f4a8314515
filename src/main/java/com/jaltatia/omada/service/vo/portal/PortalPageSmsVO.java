/*
 * Maps the stored SMS setting to what the portal page needs: only the country code is copied.
 */
package com.jaltatia.omada.service.vo.portal;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.SmsSettingPO;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * SMS part of the portal page. The SMS account credentials stay on the controller; the page only
 * gets the country code the phone numbers are entered with.
 */
@Getter
@Setter
@ToString
public class PortalPageSmsVO {

    /**
     * The country code of the phone numbers.
     */
    private String countryCode;

    public static PortalPageSmsVO fromDO(SmsSettingPO smsSetting) {
        // No SMS setting gives null rather than an object with an empty country code.
        if (smsSetting == null) {
            return null;
        }
        PortalPageSmsVO portalPageSmsVO = new PortalPageSmsVO();
        portalPageSmsVO.setCountryCode(smsSetting.getCountryCode());
        return portalPageSmsVO;
    }
}
