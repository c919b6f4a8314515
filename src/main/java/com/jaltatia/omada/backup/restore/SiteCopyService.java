/*
 * Declares copying from one site key to another, returning an OperationResponse.
 */
package com.jaltatia.omada.backup.restore;

import com.jaltatia.omada.common.error.OperationResponse;

public interface SiteCopyService {
    OperationResponse copySite(String copiedSiteKey, String currentSiteKey);
}
