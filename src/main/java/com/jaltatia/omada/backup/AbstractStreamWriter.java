package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.json.JsonStreamWriter;

import java.io.IOException;

public abstract class AbstractStreamWriter implements StreamWriter, StreamFlusher {
    @Override
    public abstract void write(JsonStreamWriter writer) throws IOException, BackupException;

    /**
     * Flushing does nothing by default. Subclasses that hold pending output must override it.
     */
    @Override
    public void flush(JsonStreamWriter target) throws IOException {
    }
}
