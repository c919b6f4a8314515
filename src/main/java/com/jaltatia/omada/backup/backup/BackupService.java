package com.jaltatia.omada.backup.backup;

import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.json.JsonStreamWriter;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.omadac.restore.BackupType;

import java.io.IOException;
import java.io.OutputStream;

/**
 * backup writes to a caller-supplied stream, and the section methods write through a
 * JsonStreamWriter. Progress goes through a BackupType, except in backupSiteSettings, which takes
 * none and writes only the site settings of one site key. backup declares no checked exceptions
 * and reports through its OperationResponse, while the section methods may throw IOException or
 * BackupException.
 */
public interface BackupService {
    /**
     * Save backup file to the output stream.
     *
     * @param out output stream of backup file.
     * @param backupLevel backup level, -1 or lower saves the settings only.
     * @param restoreContext backup progress manager.
     * @return backup response.
     */
    OperationResponse backup(OutputStream out, int backupLevel, BackupType restoreContext);

    /**
     * Write the main info entry of the backup file.
     *
     * @param jsonStreamWriter backup file output stream.
     * @param restoreContext backup progress manager.
     * @return backup response.
     * @throws IOException write data to jsonStreamWriter with error.
     */
    OperationResponse backupMainInfo(JsonStreamWriter jsonStreamWriter, BackupType restoreContext) throws IOException, BackupException;

    /**
     * Write the entries of all global types.
     *
     * @param jsonStreamWriter backup file output stream.
     * @param restoreContext a context used to hold the backup progress
     * @return backup response.
     * @throws IOException write data to jsonStreamWriter with error.
     */
    OperationResponse backupGlobalTypes(JsonStreamWriter jsonStreamWriter, BackupType restoreContext) throws IOException, BackupException;

    /**
     * Write the site setting entries of one site.
     *
     * @param jsonStreamWriter json stream writer
     * @param key key of the site to be backed up
     * @return backup response.
     */
    OperationResponse backupSiteSettings(JsonStreamWriter jsonStreamWriter, final String key) throws IOException, BackupException;
}
