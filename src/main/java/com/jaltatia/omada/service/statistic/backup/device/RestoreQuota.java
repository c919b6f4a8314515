/*
 * Turns client quota limits into remaining counts for a restore. Each method subtracts the
 * caller's running count from a quota read from ClientQuota, so a result of zero or less means the
 * quota is used up. Only static helpers are offered, and the private constructor prevents
 * instances.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.jaltatia.omada.common.constant.RestoreDataType;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;

public final class RestoreQuota {

    public static int remainingQuota(RestoreDataType type, int usedCount) {
        return ClientQuota.getQuota(type) - usedCount;
    }

    public static int remainingQuotaOfType(RestoreDataType type, int usedCount) {
        return ClientQuota.getQuotaOfType(type) - usedCount;
    }

    public static int remainingQuotaOfKind(RestoreDataType type, int usedCount) {
        return ClientQuota.getQuotaOfType(type) - usedCount;
    }

    public static int remainingDefaultQuota(int usedCount) {
        return ClientQuota.getDefaultQuota() - usedCount;
    }

    private RestoreQuota() {

    }
}
