package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.json.JsonStreamWriter;

import java.io.IOException;

public interface StreamFlusher {
    /**
     * Pushes any pending output to the target. It may do nothing.
     */
    void flush(JsonStreamWriter target) throws IOException;
}
