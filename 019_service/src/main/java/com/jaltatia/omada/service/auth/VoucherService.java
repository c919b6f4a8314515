package com.jaltatia.omada.service.auth;

import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.service.vo.portal.VoucherReqVO;

import java.util.List;

public interface VoucherService extends BasePortalService<VoucherReqVO> {

    /**
     * Redeems several codes in one call, with one shared duration and the dispatch request as
     * context.
     */
    OperationResponse useVouchers(String operator, List<String> codes, Integer duration,
        ResponseAdapter<?> context);

    /**
     * Here the site is an int, while addVoucher and removeVoucher take it as a String.
     */
    void updateVoucher(int site, String voucherCode);

    void addVoucher(String site, String voucherCode, Long expiredTimestamp);

    void applyVoucherRateLimit(RateLimitPO rateLimit);

    void removeVoucher(String site, String voucherCode);
}
