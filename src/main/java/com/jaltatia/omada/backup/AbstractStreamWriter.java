package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.json.JsonStreamWriter;

import java.io.IOException;

public abstract class AbstractStreamWriter implements StreamWriter, StreamFlusher {
    @Override
    public abstract void write(JsonStreamWriter writer) throws IOException, BackupException;

    /**
     * Writes nothing for a site export by default. Subclasses that have site export data must
     * override it.
     */
    @Override
    public void writeSiteExport(JsonStreamWriter target) throws IOException {
    }
}
