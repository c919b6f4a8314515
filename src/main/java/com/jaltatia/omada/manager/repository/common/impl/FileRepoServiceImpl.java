/*
 * Saves uploads through FileRepository, with saveImage first passing the stream through
 * ImageUtils' TIFF-to-JPEG conversion. Reads, deletes, temporary map handling and space release
 * are forwarded unchanged. If opening or converting an upload fails, the error is logged and null
 * is returned in place of the repository's result. The repository must be set through the setter
 * before any call.
 */
package com.jaltatia.omada.manager.repository.common.impl;

import com.jaltatia.omada.common.util.file.ImageUtils.ImageDTO;
import com.jaltatia.omada.common.util.file.ImageUtils;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.manager.repository.common.FileRepoService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

public class FileRepoServiceImpl implements FileRepoService {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileRepoServiceImpl.class);

    private FileRepository fileRepository;

    @Override
    public String saveImage(MultipartFile multipartFile, ImageDTO imageDTO) {
        String originalFilename = multipartFile.getOriginalFilename();
        LOGGER.debug("Map file original name {}", originalFilename);
        InputStream imageInputStream = null;

        try {
            // ImageUtils gets the original name and imageDTO and may return a different stream; an
            // IOException or a null result ends the save with null.
            imageInputStream = ImageUtils.convertTiffToJpgIfNeeded(originalFilename, multipartFile.getInputStream(), imageDTO);
        } catch (IOException e) {
            LOGGER.warn("IOException while convert {}", originalFilename, e);
            return null;
        }
        if (imageInputStream == null) {
            LOGGER.warn("imageInputStream is null after convert {}", originalFilename);
            return null;
        }

        // The original upload name is stored even when the content was converted.
        return fileRepository.saveFile(originalFilename, imageInputStream);
    }

    @Override
    public boolean readFile(String path, OutputStream outputStream) {
        return fileRepository.readFile(path, outputStream);
    }

    @Override
    public void deleteFile(String id) {
        fileRepository.deleteFile(id);
    }

    @Override
    public String saveFile(String fileName, MultipartFile multipartFile) {
        InputStream inputStream = null;
        try {
            inputStream = multipartFile.getInputStream();
        } catch (IOException e) {
            LOGGER.warn("IOException while convert {}", fileName, e);
            return null;
        }
        if (inputStream == null) {
            LOGGER.warn("InputStream is null {}", fileName);
            return null;
        }
        // fileName may be null and is passed to the repository unchanged.
        return fileRepository.saveFile(fileName, inputStream);
    }

    @Override
    public void moveTempMapToPermanent(String fileId, String siteInfo) {
        fileRepository.updateTempMapToPermanent(fileId, siteInfo);
    }

    @Override
    public void removeTempMaps() {
        fileRepository.removeTempMaps();
    }

    @Override
    public void removeExpiredTempMaps(long interval) {
        // Here the interface's time argument is named interval and is passed through without
        // conversion.
        fileRepository.removeExpiredTempMaps(interval);
    }

    @Override
    public int releaseFileSpace() {
        return fileRepository.releaseFileSpace();
    }

    public void setFileRepository(FileRepository fileRepository) {
        this.fileRepository = fileRepository;
    }
}
