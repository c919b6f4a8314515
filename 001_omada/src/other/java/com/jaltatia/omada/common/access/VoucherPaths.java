/*
 * Lists hotspot voucher paths for a site, all under /api/v2/hotspot/sites/{siteKey}/vouchers.
 */
package com.jaltatia.omada.common.access;

public class VoucherPaths {
    public VoucherPaths() {
    }

    public static final String vouchers = "/api/v2/hotspot/sites/{siteKey}/vouchers";

    public static final String voucherById = "/api/v2/hotspot/sites/{siteKey}/vouchers/{id}";

    /**
     * Batch print and batch delete extend this path, so all three share the /vouchers/batch
     * prefix.
     */
    public static final String voucherBatch = "/api/v2/hotspot/sites/{siteKey}/vouchers/batch";

    public static final String voucherBatchPrint = "/api/v2/hotspot/sites/{siteKey}/vouchers/batch/print";

    public static final String voucherBatchDelete = "/api/v2/hotspot/sites/{siteKey}/vouchers/batch/delete";
}
