/*
 * Streams an input stream to a response as a plain-text attachment, closing both streams when
 * done.
 */
package com.jaltatia.omada.service.site.download;

import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件下载
 */
public class FileDownloader {
    private static final Logger log = LoggerFactory.getLogger(FileDownloader.class);

    public static void download(InputStream in, String fileName, ResponseAdapter request) throws IOException {
        // A null stream is only logged; no headers or body are written.
        if (in == null) {
            log.warn("empty file, can not download, filename:{}", fileName);
            return;
        }
        try (OutputStream out = request.getOutputStream()) {
            // Headers are added after the output stream is obtained and before any bytes are
            // copied.
            request.addHeader("Content-Type", "text/plain;charset=UTF-8");
            // Encodes the name in the platform default charset and decodes it as UTF-8, so it
            // passes unchanged when that default is UTF-8.
            request.addHeader("Content-Disposition", "attachment;filename=" + new String(fileName.getBytes(), StandardCharsets.UTF_8));
            IOUtils.copy(in, out);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                log.warn("fail to close inputStream, fileName: {}", fileName, e);
            }
        }
    }
}
