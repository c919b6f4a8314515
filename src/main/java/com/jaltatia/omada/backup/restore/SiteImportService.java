/*
 * Declares importing a site from an input stream into the given site key.
 */
package com.jaltatia.omada.backup.restore;

import com.jaltatia.omada.common.error.OperationResponse;

import java.io.InputStream;

public interface SiteImportService {
    OperationResponse importSite(InputStream inputStream, String siteKey);
}
