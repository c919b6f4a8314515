/*
 * Contract for saving uploaded images and files, reading and deleting stored files, promoting or
 * purging temporary map files, and releasing storage space; saveFile accepts a null file name.
 */
package com.jaltatia.omada.manager.repository.common;

import com.jaltatia.omada.common.util.file.ImageUtils.ImageDTO;

import java.io.OutputStream;

import javax.annotation.Nullable;

import org.springframework.web.multipart.MultipartFile;

public interface FileRepoService {

    String saveImage(MultipartFile multipartFile, ImageDTO imageDTO);

    boolean readFile(String path, OutputStream outputStream);

    void deleteFile(String id);

    String saveFile(@Nullable String fileName, MultipartFile multipartFile);

    void moveTempMapToPermanent(String fileId, String siteInfo);

    void removeTempMaps();

    void removeExpiredTempMaps(long time);

    int releaseFileSpace();

}
