/*
 * Holds an uploaded file entirely in a byte array so it can be passed wherever Spring expects a
 * MultipartFile. Name, original filename and content type are stored as given, while size is fixed
 * from the stored array at construction, so isEmpty and getSize agree with the content.
 * getInputStream and transferTo both read that same array, so each can be called repeatedly.
 */
package com.jaltatia.omada.common.spring;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * @description: 内存上传文件解析类
 */
public class InMemoryMultipartFile implements MultipartFile {

    private static final Logger log = LoggerFactory.getLogger(InMemoryMultipartFile.class);

    private final String name;

    private final String originalFilename;

    private final String contentType;

    private final byte[] content;

    private final long size;

    public InMemoryMultipartFile(String name, String originalFilename, String contentType,
                                 byte[] content) {
        this.name = name;
        this.originalFilename = originalFilename;
        this.contentType = contentType;

        // Null content becomes an empty array, so size is 0, isEmpty is true and getBytes never
        // returns null.
        if (content != null) {
            this.content = content;
        } else {
            this.content = new byte[0];
        }

        // Computed once from the array actually stored, so a null argument yields 0 and a 3-byte
        // array yields 3.
        this.size = this.content.length;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getOriginalFilename() {
        return this.originalFilename;
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    @Override
    public boolean isEmpty() {
        return this.size == 0;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public byte[] getBytes() throws IOException {
        // Returns the held array itself, not a copy.
        return this.content;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Each call wraps the array in a fresh stream starting at position 0, so the content can
        // be read any number of times.
        return new ByteArrayInputStream(this.content);
    }

    @Override
    public void transferTo(File dest) throws IOException, IllegalStateException {
        // An existing destination is deleted first. If that fails, nothing is written and
        // IOException is thrown.
        if (dest.exists()) {
            if (!dest.delete()) {
                throw new IOException("Destination file [" + dest.getAbsolutePath()
                        + "] already exists and could not be deleted");
            }
        }
        try {
            // The inner try-with-resources closes the stream even when write fails, before the
            // outer catch logs and rethrows the same exception.
            try (FileOutputStream fos = new FileOutputStream(dest)) {
                fos.write(this.content);
            }
        } catch (IOException ex) {
            log.warn("File content transfer failed.");
            throw ex;
        }
    }
}
