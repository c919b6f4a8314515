/*
 * Contract for each portal authentication kind, typed by its request VO: it authenticates a
 * request against a site's portal setting and handles an auth record.
 */
package com.jaltatia.omada.service.auth;

import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.service.bo.AuthResultBO;
import com.jaltatia.omada.service.vo.portal.BaseAuthReqVO;

public interface BasePortalService<T extends BaseAuthReqVO> {

    AuthResultBO authenticate(String site, PortalSettingPO config, T authInfo);
    void onAuthRecord(AuthRecordDO record);

}
