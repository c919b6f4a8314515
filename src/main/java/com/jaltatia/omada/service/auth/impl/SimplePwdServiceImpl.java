/*
 * Checks a submitted shared portal password against the one in the portal settings by exact string
 * equality. On a match the session runs from now for the portal's auth timeout; on a mismatch it
 * returns INVALID_SIMPLE_PWD_PWD.
 */
package com.jaltatia.omada.service.auth.impl;

import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.manager.portal.AuthTimeoutUtil;
import com.jaltatia.omada.service.auth.SimplePwdService;
import com.jaltatia.omada.service.bo.AuthResultBO;
import com.jaltatia.omada.service.vo.portal.SimplePwdReqVO;

import java.util.Objects;

public class SimplePwdServiceImpl extends BasePortalServiceAdaptor<SimplePwdReqVO> implements
        SimplePwdService {

    @Override
    public AuthResultBO authenticate(String siteId, PortalSettingPO settingPO, SimplePwdReqVO reqVO) {

        String simplePassword = reqVO.getSimplePassword();
        String target = settingPO.getSimplePassword().getPassword();

        if (!Objects.equals(target, simplePassword)) {
            return AuthResultBO.build(ErrorCode.INVALID_SIMPLE_PWD_PWD, reqVO);
        }

        AuthResultBO bo = AuthResultBO.build(ErrorCode.OK, reqVO);
        bo.setStart(System.currentTimeMillis());
        bo.setEnd(bo.getStart() + AuthTimeoutUtil.toMillis(settingPO.getAuthTimeout()));
        return bo;
    }
}
