package com.jaltatia.omada.service.site.portal;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;

import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Portal picture files: upload, download, marking as non-temporary, and removal by picture ids.
 */
public interface PortalPictureService {
    PortalPicturePO uploadPicture(MultipartFile file, String pictureName);

    void clearPictures();

    void markPicturesNonTemp(List<String> pictureIds);

    boolean downloadPicture(String pictureId, OutputStream outputStream);

    void deletePictureIds(Collection<String> picIds);
}
