/*
 * Portal contract for external-portal requests, fixing the request type to ExtAuthReqVO.
 */
package com.jaltatia.omada.service.auth;

import com.jaltatia.omada.service.vo.portal.ExtAuthReqVO;

public interface ExtPortalService extends BasePortalService<ExtAuthReqVO> {
}
