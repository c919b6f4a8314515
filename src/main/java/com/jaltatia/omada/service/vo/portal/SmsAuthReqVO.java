package com.jaltatia.omada.service.vo.portal;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * SMS authentication request params.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class SmsAuthReqVO extends BaseAuthReqVO {

    /**
     * The phone number the verification code is sent to.
     */
    private String phone;

    /**
     * The verification code received by SMS.
     */
    private String code;

}
