/*
 * Reports whether the caller is logged in and ends local sessions, picking the session source by
 * control type. For LOCAL_APP and LOCAL_WEB, the Shiro subject bound to the current thread
 * supplies the user name and session id, which are checked against UserSessionCache. Any other
 * type is judged by SessionCache using its current session id. Status comes back as an OK
 * OperationResponse whose map holds the single key "login" with a boolean value.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.user.LoginApiService;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.cache.session.SessionCache;
import com.jaltatia.omada.manager.cache.session.UserSessionCache;

import java.util.HashMap;
import java.util.Map;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginApiServiceImpl implements LoginApiService {
    private static final Logger logger = LoggerFactory.getLogger(LoginApiServiceImpl.class);

    public OperationResponse getLoginStatus(ControlType controlType) {
        Map hashMap = new HashMap();
        switch (controlType) {
            case LOCAL_APP:
            case LOCAL_WEB:
                Subject subject = SecurityUtils.getSubject();
                // With no principal the caller counts as logged out and the cache is not
                // consulted. Otherwise the user counts as logged in only while UserSessionCache
                // does not report that name and session id pair as expired.
                String name = (String) subject.getPrincipal();
                String sessionId = (String) subject.getSession().getId();
                if (name == null) {
                    hashMap.put("login", false);
                } else {
                    hashMap.put("login", UserSessionCache.isExpired(name, sessionId) ? false : true);
                }
                break;
            default:
                if (SessionCache.isExpired(SessionCache.getCurrentSessionId())) {
                    hashMap.put("login", false);
                } else {
                    hashMap.put("login", true);
                }
                break;
        }
        return new OperationResponse(ErrorCode.OK, hashMap);
    }

    public OperationResponse logout(ControlType controlType) {
        // Remote control types are turned away with OPERATION_NOT_SUPPORTED before the Shiro
        // subject is touched.
        if (!controlType.equals(ControlType.LOCAL_APP) && !controlType.equals(ControlType.LOCAL_WEB)) {
            logger.warn("logout only support local control");
            return new OperationResponse(ErrorCode.OPERATION_NOT_SUPPORTED);
        }
        Subject currentSubject = SecurityUtils.getSubject();
        // Name and session id are captured before logout() because Shiro's logout clears the
        // principal and stops the session, and ControllerMode.onLogout still needs both.
        String name = (String) currentSubject.getPrincipal();
        String sessionId = (String) currentSubject.getSession().getId();
        currentSubject.logout();
        ControllerMode.onLogout(name, sessionId);
        return OperationResponse.SUCCESS;
    }
}
