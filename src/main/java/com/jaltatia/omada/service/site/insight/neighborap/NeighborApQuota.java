/*
 * Gives the client quota maximum minus the records already restored; a value of zero or less means
 * nothing more may be saved.
 */
package com.jaltatia.omada.service.site.insight.neighborap;

import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;

public final class NeighborApQuota {

    public static int remainingQuota(int restoredNum) {
        return ClientQuota.getMax() - restoredNum;
    }

    private NeighborApQuota() {

    }
}
