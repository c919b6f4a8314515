/*
 * Portal contract for SMS requests; beyond the base portal contract, it adds a step that checks a
 * request's SMS code.
 */
package com.jaltatia.omada.service.auth;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.service.vo.portal.SmsAuthReqVO;

public interface SmsService extends BasePortalService<SmsAuthReqVO> {

    OperationResponse verifySmsCode(SmsAuthReqVO authSmsInfo);
}
