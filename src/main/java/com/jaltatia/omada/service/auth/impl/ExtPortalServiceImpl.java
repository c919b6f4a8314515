/*
 * Authenticates external-portal-server requests by local checks only, with no remote call. The
 * portal's auth type must match and the request must carry the required client and device fields.
 * On success it returns an OK result whose window starts now and lasts for the requested time.
 */
package com.jaltatia.omada.service.auth.impl;

import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.service.auth.ExtPortalService;
import com.jaltatia.omada.service.bo.AuthResultBO;
import com.jaltatia.omada.service.vo.portal.ExtAuthReqVO;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtPortalServiceImpl extends BasePortalServiceAdaptor<ExtAuthReqVO>
        implements ExtPortalService {
    private static final Logger logger = LoggerFactory.getLogger(ExtPortalServiceImpl.class);

    @Override
    public AuthResultBO authenticate(String site, PortalSettingPO settingPO, ExtAuthReqVO req) {
        // 前置校验
        if (!Objects.equals(PortalAuthTypeEnum.EXTERNAL_PORTAL_SERVER.getValue(), settingPO.getAuthType())) {
            return AuthResultBO.build(ErrorCode.PORTAL_AUTH_TYPE_MISMATCH, req);
        }
        // This check runs only after the auth type matches, so a request for the wrong portal type
        // is reported as a type mismatch even if its fields are also incomplete.
        if (!verifyRequiredInfo(req)) {
            return AuthResultBO.build(ErrorCode.PORTAL_AUTH_PARAM_INVALID, req);
        }
        AuthResultBO result = AuthResultBO.build(ErrorCode.OK, req);
        result.setStart(System.currentTimeMillis());
        // The request time is added to a currentTimeMillis value, so it is treated as
        // milliseconds; for example, start 1000 and time 3600000 give end 3601000.
        result.setEnd(result.getStart() + req.getTime());
        return result;
    }

    private boolean verifyRequiredInfo(ExtAuthReqVO req) {
        boolean isValid = req.getClientMac() != null && req.getTime() != null;
        if (!isValid) {
            return false;
        }
        // Besides the client MAC and the time, the request must identify an AP (AP MAC, SSID id
        // and radio id) or a gateway (gateway MAC and vid); either full group is enough.
        return (req.getApMac() != null && req.getSsidId() != null && req.getRadioId() != null) ||
                (req.getGatewayMac() != null && req.getVid() != null);
    }

}
