package com.jaltatia.omada.service.vo.portal;

import lombok.ToString;

/**
 * Authenticate request with no auth type.
 */
@ToString(callSuper = true)
public class NoAuthReqVO extends BaseAuthReqVO{


}
