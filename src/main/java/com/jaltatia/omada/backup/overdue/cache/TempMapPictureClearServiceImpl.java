/*
 * Implements that operation by asking the injected file repository to remove temporary maps that
 * have expired as of now.
 */
package com.jaltatia.omada.backup.overdue.cache;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.repository.common.FileRepoService;

@KeepClassNameAndSetter
public class TempMapPictureClearServiceImpl implements TempMapPictureClearService {

    /**
     * Assigned only through setFileRepoService; calling clearTempMapPictures before it is set
     * throws NullPointerException.
     */
    private FileRepoService fileRepoService;

    public TempMapPictureClearServiceImpl() {
    }

    @Override
    public void clearTempMapPictures() {
        // The current time is the cutoff passed to removeExpiredTempMaps.
        this.fileRepoService.removeExpiredTempMaps(System.currentTimeMillis());
    }

    public void setFileRepoService(FileRepoService fileRepoService) {
        this.fileRepoService = fileRepoService;
    }
}
