package com.jaltatia.omada.service.site.portal;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;

import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Portal picture files: upload per site, download, and removal by site list or by picture ids.
 */
public interface PortalPictureService {
    PortalPicturePO uploadPicture(MultipartFile file, String siteId);

    void clearPictures();

    void deletePictures(List<String> siteSet);

    boolean downloadPicture(String siteId, OutputStream outputStream);

    void deletePictureIds(Collection<String> picIds);
}
