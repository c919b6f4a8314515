/*
 * Decides whether adding a given number of bytes would bring GridFS storage to or past 128 MiB,
 * using FileRepository for the current total. Only the size-limit or size-warning flags from
 * OmadacType enable the check; with both off, the result is false. The repository must be set
 * through the setter before use.
 */
package com.jaltatia.omada.manager.repository.common;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class GridFsLimitPolicy {
    private static final Logger LOGGER = LoggerFactory.getLogger(GridFsLimitPolicy.class);

    // 128 MiB
    private static final long FILE_SIZE_LIMIT = 134217728L;

    private FileRepository fileRepository;

    public boolean exceedsSizeLimit(long alienSize) {
        if (OmadacType.isGridFsSizeLimited()) {
            long currentSize = fileRepository.getGridFsSize();
            LOGGER.debug("Total size of gridFs is {}", currentSize);

            // Example: a current size of 134,000,000 plus 217,728 gives exactly 134,217,728, which
            // counts as exceeding because the check is >=.
            if (currentSize + alienSize >= FILE_SIZE_LIMIT) {
                return true;
            }
        }

        // The warning log can only be reached when the limit flag is off, since an over-limit case
        // under that flag has already returned true above.
        if (OmadacType.isGridFsSizeWarned()) {
            long currentSize = fileRepository.getGridFsSize();
            if (currentSize + alienSize >= FILE_SIZE_LIMIT) {
                LOGGER.warn("reachSizeLimit, Total size of gridFs is {}, alienSize {}.",
                        currentSize, alienSize);
                return true;
            }
        }

        return false;
    }

    public void setFileRepository(FileRepository fileRepository) {
        this.fileRepository = fileRepository;
    }
}
