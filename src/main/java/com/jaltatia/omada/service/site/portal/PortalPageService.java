package com.jaltatia.omada.service.site.portal;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPagePO;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

import org.springframework.web.multipart.MultipartFile;

/**
 * Portal page files: upload, download by portal or by portal and version, and removal.
 */
public interface PortalPageService {
    PortalPagePO uploadPage(MultipartFile file);

    boolean downloadPage(String portalId, OutputStream outputStream) throws IOException;

    boolean downloadPageVersion(String portalId, String version, OutputStream outputStream) throws IOException;

    void clearPages();

    void deletePages(Collection<String> portalPageIds);

    void deletePage(String siteId);
}
