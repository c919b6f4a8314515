package com.jaltatia.omada.service.site.portal;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPagePO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

import org.springframework.web.multipart.MultipartFile;

/**
 * Portal page files: upload, download of a page or of one file inside a zip page, and removal.
 */
public interface PortalPageService {
    PortalPagePO uploadPage(MultipartFile file);

    boolean downloadPage(String portalId, OutputStream outputStream) throws IOException;

    boolean downloadPageFile(String portalPageId, String fileName, OutputStream outputStream) throws IOException;

    void clearPages();

    void deletePages(Collection<String> portalPageIds);

    void markPageNonTemp(String pageId);
}
