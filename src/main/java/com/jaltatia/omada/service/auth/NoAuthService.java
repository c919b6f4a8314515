/*
 * Portal contract for requests with no credential, typed to NoAuthReqVO.
 */
package com.jaltatia.omada.service.auth;

import com.jaltatia.omada.service.vo.portal.NoAuthReqVO;

public interface NoAuthService extends BasePortalService<NoAuthReqVO> {
}
