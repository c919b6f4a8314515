/*
 * Contract for reading a site-level import header and reporting whether the import may proceed.
 */
package com.jaltatia.omada.backup.maininfo;

import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.common.error.OperationResponse;

import java.io.IOException;

public interface SiteRestorer {
    OperationResponse restoreSite(JsonStreamReader jsonStreamReader, String[] restoreParam) throws IOException;
}
