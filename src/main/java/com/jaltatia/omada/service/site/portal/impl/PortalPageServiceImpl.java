/*
 * Stores uploaded portal pages as a file plus a page record and serves them back. Uploads start
 * out temporary with an expiry time; clearPages deletes expired temporary records and their files,
 * and markPageNonTemp exempts a page from that. Zip pages are unzipped once into pageCache, keyed
 * by page id, and single entries are served from memory; other pages are streamed from the file
 * store. removePage drops the record, the cache entry and the file.
 */
package com.jaltatia.omada.service.site.portal.impl;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.Weigher;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.ZipUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPagePO;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.domain.repository.omada.site.portal.PortalPageRepository;
import com.jaltatia.omada.manager.portal.AuthTimeoutUtil;
import com.jaltatia.omada.service.site.portal.PortalPageService;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

@KeepClassNameAndSetter
public class PortalPageServiceImpl implements PortalPageService {

    /**
     * portalPage有效时间（分钟）
     */
    private static final long EXPIRE_MINUTES = 5;

    /**
     * 缓存最大数目(byte, 128MB)
     */
    private static final long MAX_CACHE_WEIGHT = 1024 * 1024 * 128;

    /**
     * 缓存portalPage文件
     */
    private static final Cache<String, Map<String, byte[]>> pageCache = CacheBuilder.newBuilder()
            .expireAfterAccess(EXPIRE_MINUTES, TimeUnit.MINUTES)
            .maximumWeight(MAX_CACHE_WEIGHT)
            .weigher((Weigher<String, Map<String, byte[]>>) (key, value) -> {
                // Weight is the total byte length of the cached entries, so entries of 1000 and 24
                // bytes weigh 1024. If the int cast of the sum is negative, Integer.MAX_VALUE is
                // used. The 128 MB cap is 134,217,728 bytes, and entries also expire 5 minutes
                // after their last access.
                long sum = value.entrySet().stream().collect(Collectors.summarizingLong(e -> e.getValue().length)).getSum();
                return (int) sum < 0 ? Integer.MAX_VALUE : (int) sum;
            })
            .build();

    private static final Logger logger = LoggerFactory.getLogger(PortalPageServiceImpl.class);

    @Autowired
    private PortalPageRepository portalPageRepository;

    @Autowired
    private FileRepository fileRepository;

    @Override
    public PortalPagePO uploadPage(MultipartFile file) {
        try {
            String fileId = fileRepository.saveFile(file.getOriginalFilename(), file.getInputStream());
            // A null fileId means the file store did not save the upload, so no page record is
            // created.
            if (fileId == null) {
                logger.warn("Failed to save Portal Page, fileRepository save failed.");
                return null;
            }
            PortalPagePO portalPage = new PortalPagePO();
            portalPage.setFileId(fileId);
            // New uploads are temporary and expire after 3 * 60 * 60 * 1000 = 10,800,000 ms (3
            // hours). clearPages deletes them unless markPageNonTemp marks them non-temp first.
            portalPage.setTemp(true);
            portalPage.setFileName(file.getOriginalFilename());
            portalPage.setExpireTime(System.currentTimeMillis() + 3 * 60 * 60 * 1000);
            return portalPageRepository.save(portalPage);
        } catch (IOException e) {
            logger.error("Failed to save Portal Page.", e);
        }
        return null;
    }

    @Override
    public boolean downloadPage(String portalPageId, OutputStream os) throws IOException {
        PortalPagePO portalPage = portalPageRepository.findById(portalPageId).orElse(null);
        if (portalPage == null) {
            logger.warn("Portal Page {} does not exist.", portalPageId);
            return false;
        }
        boolean result;
        // Zip pages are served as their index.html entry through the cache; any other file is
        // streamed whole.
        if (AuthTimeoutUtil.isZipFile(portalPage.getFileName())) {
            result = writeCachedFile(portalPage, "index.html", os);
        } else {
            result = fileRepository.readFile(portalPage.getFileId(), os);
        }
        if (!result) {
            logger.warn("Failed to read Portal Page {}.", portalPageId);
        }
        return result;
    }

    /**
     * 输出portal页面zip中的指定文件
     *
     * @param portalPageId portal ID
     * @param fileName     zip中的文件名
     * @param os           输出流
     * @throws IOException
     */
    @Override
    public boolean downloadPageFile(String portalPageId, String fileName, OutputStream os) throws IOException {
        PortalPagePO portalPage = portalPageRepository.findById(portalPageId).orElse(null);
        if (portalPage == null) {
            logger.warn("Portal Page {} does not exist.", portalPageId);
            return false;
        }
        // Entries can only be picked from a zip, so this returns false for other pages.
        if (!AuthTimeoutUtil.isZipFile(portalPage.getFileName())) {
            logger.warn("Portal Page {} is not .zip, fileName:{}.", portalPageId, portalPage.getFileName());
            return false;
        }
        return writeCachedFile(portalPage, fileName, os);
    }

    @Override
    public void clearPages() {
        long currentTime = System.currentTimeMillis();
        // Expired means temp is true and expireTime is at or before now. The removed records
        // supply the file ids to delete.
        List<PortalPagePO> removed = portalPageRepository.removeAllByTempIsTrueAndExpireTimeLessThanEqual(currentTime);
        logger.debug("Clearing {} portal pages.", removed.size());
        List<String> fileIds = removed.stream().map(PortalPagePO::getFileId).collect(Collectors.toList());
        fileRepository.deleteMultiFiles(fileIds);
    }

    @Override
    public void deletePages(Collection<String> portalPageIds) {
        if (CollectionUtils.isEmpty(portalPageIds)) {
            return;
        }
        // Null ids and ids with no record are skipped inside removePage.
        portalPageIds.forEach(this::removePage);
    }

    @Override
    public void markPageNonTemp(String pageId) {
        // Only marks the page as non-temporary, so clearPages keeps it. No record or file is
        // deleted.
        portalPageRepository.updateTempByIds(false, Collections.singletonList(pageId));
    }

    private boolean writeCachedFile(PortalPagePO portalPage, String entryName, OutputStream os) throws IOException {
        Map<String, byte[]> file;
        try {
            // The loader runs only on a cache miss and unzips the whole archive into a
            // name-to-bytes map. An archive without index.html is cached as an empty map, so every
            // entry request for that page returns false until the cache entry expires or is
            // evicted.
            file = pageCache.get(portalPage.getId(), () -> {
                Map<String, byte[]> files = ZipUtil.unzipToMap(fileRepository.getInputStream(portalPage.getFileId()));
                if (!files.containsKey("index.html")) {
                    logger.warn("Failed to find [index.html] in PortalPage: {}", portalPage.getId());
                    return Collections.emptyMap();
                }
                return files;
            });
        } catch (ExecutionException e) {
            // Loader exceptions arrive wrapped in ExecutionException; they are logged and the
            // request reports failure.
            logger.warn("Failed to load portalPage with id:{}, ExecutionException occurred.", portalPage.getId(), e);
            return false;
        }
        byte[] content = file.get(entryName);
        if (content == null) {
            // Failed to read file
            return false;
        }
        os.write(content);
        return true;
    }

    /**
     * 仅用于从zip文件中拿出文件输出
     */
    private boolean writeZipEntry(PortalPagePO portalPage, String entryName, OutputStream os) throws IOException {
        // Obtain zip file
        return ZipUtil.extractEntry(fileRepository.getInputStream(portalPage.getFileId()), os, entryName);
    }


    /**
     * 删除PortalPage
     */
    private void removePage(String portalPageId) {
        if (portalPageId == null) {
            return;
        }
        // Cache and file cleanup happen only for a record that was actually removed; a missing
        // record ends the method here.
        PortalPagePO portalPage = portalPageRepository.findAndRemoveById(portalPageId);
        if (portalPage == null) {
            return;
        }
        // Remove cached file
        pageCache.invalidate(portalPageId);
        // Remove page-related data
        final String fileId = portalPage.getFileId();
        // The stored file is deleted last, after the record and the cache entry.
        fileRepository.deleteFile(fileId);
    }


}
