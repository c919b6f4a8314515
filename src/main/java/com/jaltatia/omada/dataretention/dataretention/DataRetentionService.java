package com.jaltatia.omada.dataretention.dataretention;

import com.jaltatia.omada.common.error.OperationResponse;

/**
 * Two separate sweeps: log and dump files on disk are aged by their timestamps, and history data
 * by the registered retention units.
 */
public interface DataRetentionService {
    /**
     * delete log and dump files out of retention time
     * @param currentTime current time in milliseconds
     * @param retention retention in days, 0 keeps all files
     * @return the operation result
     */
    OperationResponse deleteExpiredFiles(long currentTime, int retention);
    
    /**
     * delete history data out of retention time
     * @param retention retention in days
     * @param clientsDataEnable whether clients data is enabled
     * @return the operation result
     */
    OperationResponse purgeHistory(int retention,  boolean clientsDataEnable);
}
