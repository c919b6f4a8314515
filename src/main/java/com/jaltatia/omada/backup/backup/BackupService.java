package com.jaltatia.omada.backup.backup;

import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.json.JsonStreamWriter;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.omadac.restore.BackupType;

import java.io.IOException;
import java.io.OutputStream;

/**
 * backup writes to a caller-supplied stream, and the restore methods read through a
 * JsonStreamWriter. Progress goes through a BackupType, except in restoreWithKey, which takes
 * none and restores only the unit for one key. backup declares no checked exceptions and reports
 * through its OperationResponse, while the restore methods may throw IOException or
 * BackupException.
 */
public interface BackupService {
    /**
     * Save backup file to the output stream.
     *
     * @param out output stream of backup file.
     * @param backupTypes backup types to save.
     * @param restoreContext backup progress manager.
     * @return backup response.
     */
    OperationResponse backup(OutputStream out, int backupTypes, BackupType restoreContext);

    /**
     * Restore backup file with the given input stream.
     *
     * @param jsonStreamWriter backup file input stream.
     * @param restoreContext restore progress manager.
     * @return restore response.
     * @throws IOException read data from jsonReader with error.
     */
    OperationResponse restore(JsonStreamWriter jsonStreamWriter, BackupType restoreContext) throws IOException, BackupException;

    /**
     * Restore all segments which can be restored include backup and exception.
     *
     * @param jsonStreamWriter backup file input stream.
     * @param restoreContext a context used to hold the restore progress
     * @return restore response.
     * @throws IOException read data from jsonReader with error.
     */
    OperationResponse restoreAll(JsonStreamWriter jsonStreamWriter, BackupType restoreContext) throws IOException, BackupException;

    /**
     * Restore a single unit data with the given input stream.
     *
     * @param jsonStreamWriter json stream writer
     * @param key key of the unit to be restored
     * @return restore response.
     */
    OperationResponse restoreWithKey(JsonStreamWriter jsonStreamWriter, final String key) throws IOException, BackupException;
}
