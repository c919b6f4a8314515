package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.json.JsonStreamWriter;

import java.io.IOException;

public interface StreamFlusher {
    /**
     * Writes this component's data for a site export into the target. It may do nothing.
     */
    void writeSiteExport(JsonStreamWriter target) throws IOException;
}
