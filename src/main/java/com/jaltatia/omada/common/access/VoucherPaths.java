/*
 * Derives hotspot voucher paths from VOUCHERS_PATH, and the batch paths chain through
 * VOUCHERS_BATCH_PATH.
 */
package com.jaltatia.omada.common.access;

public class VoucherPaths {
    private VoucherPaths() {
    }

    public static final String VOUCHERS_PATH =
            "/api/v2/hotspot/sites/{siteKey}/vouchers";

    /**
     * The literal export and batch segments sit at the same depth as this {id} template.
     */
    public static final String VOUCHER_PATH = VOUCHERS_PATH + "/{id}";

    public static final String VOUCHERS_BATCH_PATH = VOUCHERS_PATH + "/batch";

    public static final String VOUCHERS_EXPORT_PATH = VOUCHERS_PATH + "/export";

    /**
     * Two levels of derivation give /api/v2/hotspot/sites/{siteKey}/vouchers/batch/print.
     */
    public static final String VOUCHERS_BATCH_PRINT_PATH = VOUCHERS_BATCH_PATH + "/print";

    public static final String VOUCHERS_BATCH_PRINT_UNUSED_PATH = VOUCHERS_BATCH_PATH + "/printUnused";

    public static final String VOUCHERS_BATCH_DELETE_PATH = VOUCHERS_BATCH_PATH + "/delete";
}
