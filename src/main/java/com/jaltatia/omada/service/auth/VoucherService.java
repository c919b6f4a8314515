package com.jaltatia.omada.service.auth;

import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.service.vo.portal.VoucherReqVO;

import java.util.List;

public interface VoucherService extends BasePortalService<VoucherReqVO> {

    /**
     * Exports the vouchers of the given portals in the given format, written through the
     * response adapter.
     */
    OperationResponse exportVouchers(String site, List<String> portals, Integer format,
        ResponseAdapter<?> context);

    /**
     * Here the site is an int, while addVoucher and removeVoucher take it as a String.
     */
    void updateVoucher(int site, String voucherCode);

    void addVoucher(String site, String voucherCode, Long expiredTimestamp);

    void applyVoucherRateLimit(RateLimitPO rateLimit);

    void removeVoucher(String site, String voucherCode);
}
