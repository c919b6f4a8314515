/*
 * Stores one firmware record per compound model in the repository and manages the private firmware
 * folder on disk. saveModelFw merges an incoming record with the stored one for the same model,
 * fills missing encrypted IDs from ModelFwHelper's map, and keeps a stored MD5 when the versions
 * match; updateFromAp feeds it from an AP's model. cleanOrphanFirmwareFiles deletes folder entries
 * whose decoded name matches no stored model. cleanOldFirmware deletes the least recently accessed
 * files until the folder fits under a size cap.
 */
package com.jaltatia.omada.cloud.common.device.impl;

import com.jaltatia.omada.cloud.common.constant.CloudConsts;
import com.jaltatia.omada.cloud.common.device.ModelFwService;
import com.jaltatia.omada.cloud.common.http.ModelFwHelper;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CollectionUtil;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.global.ModelFwDO;
import com.jaltatia.omada.domain.repository.omada.global.ModelFwRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@KeepClassNameAndSetter
public class ModelFwServiceImpl implements ModelFwService {

    /**
     * Cap of 256 MiB, which is 268,435,456 bytes; the int product fits before it is widened to
     * long.
     */
    private static final long FW_CACHE_LIMIT_BYTES = 256 * 1024 * 1024;

    @Autowired
    private ModelFwRepository modelFwRepository;

    /**
     * Saves modelFw to db.
     *
     * @param mfdo modelFw to save
     */
    @Override
    public synchronized void saveModelFw(ModelFwDO mfdo) {
        // A record without a compound model has no key to look up or save under, so it is dropped
        // with only a warning.
        if (StringUtils.isBlank(mfdo.getCompoundModel())) {
            log.warn("Invalid model information: {}.", mfdo);
            return;
        }

        // If either encrypted ID is missing, the whole incoming record is swapped for the map
        // entry of the same model, so its other fields are discarded too; if the map has no entry,
        // the incomplete record goes on as it is.
        if (StringUtils.isBlank(mfdo.getEncryptedHwId())
            || StringUtils.isBlank(mfdo.getEncryptedOemId())) {
            ModelFwDO mfdoInMap = ModelFwHelper.findModelFw(mfdo.getCompoundModel());
            if (mfdoInMap == null) {
                log.warn("Failed to get model information from local map file.");
            } else {
                mfdo = mfdoInMap;
            }
        }

        // Outcomes: no stored record, or a stored record missing an encrypted ID, is overwritten;
        // both complete with equal IDs are saved only when the incoming record has an id; both
        // complete with differing IDs overwrite the stored row; a complete stored record with an
        // incomplete incoming one saves nothing.
        ModelFwDO existedMfdo = modelFwRepository.findByCompoundModel(mfdo.getCompoundModel());
        if (existedMfdo == null || StringUtils.isBlank(existedMfdo.getEncryptedHwId()) ||
            StringUtils.isBlank(existedMfdo.getEncryptedOemId())) {
            log.debug("Replaces existed modelFw with one new.");
            if (existedMfdo != null) {
                // Copying the stored id makes save update that row instead of adding a second
                // record for the same model.
                mfdo.setId(existedMfdo.getId());
            }
            modelFwRepository.save(mfdo);
        } else if (!StringUtils.isBlank(mfdo.getEncryptedHwId())
            && !StringUtils.isBlank(mfdo.getEncryptedOemId())) {
            if (existedMfdo.getEncryptedHwId().equals(mfdo.getEncryptedHwId()) &&
                existedMfdo.getEncryptedOemId().equals(mfdo.getEncryptedOemId())) {
                if (StringUtils.isBlank(mfdo.getId())) {
                    return;
                }

                // Versions are compared after parsing, so a stored MD5 is carried over only when
                // both records name the same firmware; with a different version, a blank MD5 is
                // saved as blank.
                if (ModelFwHelper.compareParsed(ModelFwHelper.parseVersion(mfdo.getLastFwVer()),
                    ModelFwHelper.parseVersion(existedMfdo.getLastFwVer())) == 0) {
                    if (StringUtils.isBlank(mfdo.getFwMD5())
                        && !StringUtils.isBlank(existedMfdo.getFwMD5())) {
                        mfdo.setFwMD5(existedMfdo.getFwMD5());
                    }
                }
                modelFwRepository.save(mfdo);
            } else {
                mfdo.setId(existedMfdo.getId());
                modelFwRepository.save(mfdo);
            }
        }
    }

    /**
     * Finds model from db with compound model name.
     *
     * @param compoundModel compound model name
     * @return the modelFw
     */
    @Override
    public synchronized ModelFwDO findByCompoundModel(String compoundModel) {
        return modelFwRepository.findByCompoundModel(compoundModel);
    }

    /**
     * Saves modelFw information to DB from AP with same model.
     *
     * @param ado AP to be updated from
     */
    @Override
    public void updateFromAp(ApDO ado) {
        // Only the AP's compound model is used, and the saved data comes entirely from the map
        // entry; an AP whose model is not in the map changes nothing.
        if (!StringUtils.isBlank(ado.getCompoundModel())) {
            ModelFwDO mfdo = ModelFwHelper.findModelFw(ado.getCompoundModel());
            if (mfdo != null) {
                saveModelFw(mfdo);
            }
        }
    }

    /**
     * Gets all models.
     *
     * @return a list of modelFw
     */
    @Override
    public List<ModelFwDO> listAll() {
        return CollectionUtil.toList(modelFwRepository.findAll());
    }

    /**
     * List by category.
     *
     * @param category device category
     * @return model list
     */
    @Override
    public List<ModelFwDO> listByCategory(final int category) {
        return modelFwRepository.findByCategoryOrderByCompoundModelAsc(category);
    }

    @Override
    public void deleteAll() {
        modelFwRepository.deleteAll();
    }

    /**
     * Removes firmware files which model information is not in db.
     */
    @Override
    public void cleanOrphanFirmwareFiles() {
        // The folder is the private firmware directory under the eap.home system property, or
        // under the working directory when that property is unset.
        String fwPath = System.getProperty("eap.home", ".") + File.separatorChar + CloudConsts.PRIVATE_FW_DIR;

        List<ModelFwDO> listDeviceInDb = CollectionUtil.toList(modelFwRepository.findAll());
        // With no stored models every entry would be an orphan, so the whole folder is removed at
        // once.
        if (listDeviceInDb == null || listDeviceInDb.size() == 0) {
            ModelFwHelper.deleteRecursively(fwPath);
        }

        File fwDir = new File(fwPath);
        if (!fwDir.exists()) {
            return;
        }

        File[] fileList = fwDir.listFiles();
        for (File file : fileList) {
            boolean isCurrent = false;
            // Entry names encode the slashes of a compound model as '%', so an entry named "A%B"
            // belongs to model "A/B".
            String fwModel = decodeFileName(file.getName());
            for (ModelFwDO device : listDeviceInDb) {
                if (device.getCompoundModel().equals(fwModel)) {
                    isCurrent = true;
                    break;
                }
            }

            // Removal is recursive, so a subfolder for an unknown model goes together with its
            // contents.
            if (!isCurrent) {
                ModelFwHelper.deleteRecursively(file.getAbsolutePath());
            }
        }
    }

    /**
     * Decodes file name.
     *
     * @param fileName encoded file name
     * @return compound model the file belongs to
     */
    private String decodeFileName(String fileName) {
        return fileName.replace("%", "/");
    }

    /**
     * Clean old firmwares to free more space.
     */
    @Override
    public synchronized void cleanOldFirmware() {
        String fwPath = System.getProperty("eap.home", ".") + File.separatorChar + CloudConsts.PRIVATE_FW_DIR;
        long fwSize = ModelFwHelper.getDirectorySize(fwPath);
        // Nothing is deleted while usage is at or below the cap.
        if (fwSize <= FW_CACHE_LIMIT_BYTES) {
            return;
        }

        log.info("Used space size for EAP firmware is {}, so clean old firmware to get more space.", fwSize);
        List<File> fileList = new ArrayList<>();
        ModelFwHelper.collectFiles(fwPath, fileList);

        // Files whose last access time lies after the current time come first, then the rest by
        // access time, oldest first; two future times are also ordered ascending. The current time
        // is read again on each comparison.
        fileList.sort((o1, o2) -> {
            long curTime = System.currentTimeMillis();
            long o1Time = ModelFwHelper.getLastAccessTime(o1);
            long o2Time = ModelFwHelper.getLastAccessTime(o2);
            if (o1Time > curTime && o2Time <= curTime) {
                return -1;
            } else if (o1Time <= curTime && o2Time > curTime) {
                return 1;
            } else if (o1Time > o2Time) {
                return 1;
            } else if (o1Time < o2Time) {
                return -1;
            }

            return 0;
        });

        // Files are deleted in sorted order until usage reaches the cap. Example: with 300 MiB
        // used and 30 MiB files, one deletion leaves 270 MiB, still over 256, and a second leaves
        // 240 MiB, so the loop stops.
        for (File file : fileList) {
            if (fwSize <= FW_CACHE_LIMIT_BYTES) {
                break;
            }

            // The length is read before the delete because it reads as zero once the file is gone;
            // a failed delete leaves the running total unchanged.
            long deleteSize = file.length();
            if (file.delete()) {
                fwSize -= deleteSize;
            }
        }

        log.info("Current used space size for EAP firmware is {} after clean.", fwSize);
    }
}
