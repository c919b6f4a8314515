/*
 * Holds download and upload rate limits as longs, both starting at 0, with a reflective toString
 * that lists them.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ClientRateLimitSettingOverdue {

    private long downloadRateLimit = 0;

    private long uploadRateLimit = 0;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public long getDownloadRateLimit() {
        return downloadRateLimit;
    }

    public long getUploadRateLimit() {
        return uploadRateLimit;
    }

}
