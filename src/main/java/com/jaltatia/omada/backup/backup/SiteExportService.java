package com.jaltatia.omada.backup.backup;

import com.jaltatia.omada.common.error.OperationResponse;

import java.io.OutputStream;

/**
 * Exports a single site, separate from the whole-controller backup.
 */
public interface SiteExportService {

    /** Exports the data of one site to the given stream. */
    OperationResponse exportSite(String siteKey, OutputStream os);

}
