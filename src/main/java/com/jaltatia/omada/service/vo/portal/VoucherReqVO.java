package com.jaltatia.omada.service.vo.portal;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Voucher authentication request params.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class VoucherReqVO extends BaseAuthReqVO {

    /**
     * The voucher code entered by the client.
     */
    private String voucherCode;

}
