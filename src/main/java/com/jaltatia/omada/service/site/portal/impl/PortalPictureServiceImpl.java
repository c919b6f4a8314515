/*
 * Stores each portal picture as a file in the file repository plus a PortalPicturePO record that
 * points to it by fileId. Uploads start as temporary records with an expiry time. clearPictures
 * removes the expired temporary records and their files, and markPicturesNonTemp exempts pictures
 * from that sweep. Downloads find the record and stream its stored file, while deletion removes
 * the record first and then its file.
 */
package com.jaltatia.omada.service.site.portal.impl;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.domain.repository.omada.site.portal.PortalPictureRepository;
import com.jaltatia.omada.service.site.portal.PortalPictureService;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * PortalPicture service
 */
public class PortalPictureServiceImpl implements PortalPictureService {

    private static final Logger logger = LoggerFactory.getLogger(PortalPictureServiceImpl.class);

    @Autowired
    private FileRepository fileRepository;

    @Autowired
    private PortalPictureRepository portalPictureRepository;

    @Override
    public PortalPicturePO uploadPicture(MultipartFile file, String pictureName) {
        try {
            // The file is saved under the caller's pictureName, not the upload's original
            // filename, and the same name is recorded on the PortalPicturePO below.
            String fileId = fileRepository.saveFile(pictureName, file.getInputStream());
            // A null fileId means the file store did not save the upload, so no record is written
            // for it.
            if (fileId == null) {
                logger.warn("Failed to save Portal Picture, fileRepository save failed.");
                return null;
            }
            PortalPicturePO pictureDO = new PortalPicturePO();
            pictureDO.setFileId(fileId);
            pictureDO.setTemp(true);
            pictureDO.setFileName(pictureName);
            // The picture stays temporary for 3 hours (10,800,000 ms) unless markPicturesNonTemp marks
            // it non-temp.
            pictureDO.setExpireTime(System.currentTimeMillis() + 3 * 60 * 60 * 1000);
            return portalPictureRepository.save(pictureDO);
        } catch (IOException e) {
            logger.error("Failed to save Portal Picture.", e);
        }
        return null;
    }


    @Override
    public void clearPictures() {
        long currentTime = System.currentTimeMillis();
        // The call removes the matching records and also returns them, so their fileIds are still
        // available for deleting the stored files afterwards. Only temporary records with
        // expireTime at or before now match.
        List<PortalPicturePO> removed = portalPictureRepository.removeAllByTempIsTrueAndExpireTimeLessThanEqual(currentTime);
        logger.debug("Clearing {} portal pictures.", removed.size());
        List<String> fileIds = removed.stream().map(PortalPicturePO::getFileId).collect(Collectors.toList());
        fileRepository.deleteMultiFiles(fileIds);
    }

    @Override
    public void markPicturesNonTemp(List<String> pictureIds) {
        // This only marks the pictures as non-temporary so clearPictures keeps them. Actual
        // removal is done by deletePictureIds.
        portalPictureRepository.updateTempByIds(false, pictureIds);
    }


    @Override
    public boolean downloadPicture(String pictureId, OutputStream outputStream) {
        PortalPicturePO picture = portalPictureRepository.findById(pictureId).orElse(null);
        // An unknown id returns false without reading storage, the same result as a failed read
        // below.
        if (picture == null) {
            return false;
        }
        boolean result = fileRepository.readFile(picture.getFileId(), outputStream);
        return result;
    }

    @Override
    public void deletePictureIds(Collection<String> pictureIds) {
        // A null or empty collection does nothing. Otherwise each id is removed on its own, one at
        // a time.
        if (CollectionUtils.isEmpty(pictureIds)) {
            return;
        }
        pictureIds.forEach(this::removePicture);
    }

    /**
     * The file is deleted only when a record was actually removed. Unknown ids are ignored.
     */
    private void removePicture(String portalPictureId) {
        PortalPicturePO picture = portalPictureRepository.findAndRemoveById(portalPictureId);
        if (picture == null) {
            return;
        }
        final String fileId = picture.getFileId();
        fileRepository.deleteFile(fileId);
    }
}
