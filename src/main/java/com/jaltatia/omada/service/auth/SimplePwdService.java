/*
 * Portal contract for simple-password requests, typed to SimplePwdReqVO.
 */
package com.jaltatia.omada.service.auth;

import com.jaltatia.omada.service.vo.portal.SimplePwdReqVO;

public interface SimplePwdService extends BasePortalService<SimplePwdReqVO> {
}
