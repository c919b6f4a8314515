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
        ResponseAdapter<?> dispatchRequest);

    /**
     * Here the int is the traffic limit frequency; the site comes second, as a String.
     */
    void resetVoucherTraffic(int frequency, String site);

    void addVoucherTraffic(String voucherCode, String site, Long traffic);

    void applyVoucherRateLimit(RateLimitPO rateLimit);

    void removeVoucher(String site, String portalId);
}
