package com.jaltatia.omada.backup.restore;

import com.fasterxml.jackson.core.JsonParser;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.error.OperationResponse;

import java.util.Map;

/**
 * Restore of a backup made by this controller generation (the SDN format, whose first entry is the
 * main info).
 */
public interface RestoreSdnService {
    /**
     * Restores from a parser that stands on the main info field name.
     */
    OperationResponse restore(JsonParser parser);

    /**
     * Marks whether the database is being restored.
     */
    void setDbRestoringStatus(boolean restoring);

    /**
     * Keeps what must survive a restore in the map, before the current data is cleared.
     */
    void backupMiniConfig(Map<RestoreKey, Object> miniConfig);

    /**
     * Puts the kept data back after a failed restore.
     */
    void rollbackRestore(Map<RestoreKey, Object> miniConfig);

    /**
     * Stores the restored controller id as this controller's id and gives the users of all sites
     * the keys of the restored sites.
     */
    void restoreSiteKeys(String controllerId);

    /**
     * Keeps the session with this id valid after the restore.
     */
    void restoreSession(String sessionId);
}
