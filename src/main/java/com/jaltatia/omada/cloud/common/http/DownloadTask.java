/*
 * Streams one HTTP GET response into a file while hashing it, as a Runnable for an executor. run
 * notifies the callback and delegates to download. It turns any I/O, digest or runtime failure
 * into onFailure. Only after a clean return does it set progress to 100 and pass the MD5 to
 * onSuccess. download builds a new HTTP client for each call with fixed timeouts, creates the
 * parent directories, rejects replies that are not 200 or have no body, and copies the body
 * through a DigestInputStream. The progress counter is shared with the caller, who reads it from
 * another thread.
 */
package com.jaltatia.omada.cloud.common.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads one firmware file to a path, keeping {@code progress} at the percentage done (100 once
 * the file is complete). Runs on an executor; cancelling its future with interruption stops it,
 * which counts as a failure. A partial file is left for the caller to remove.
 */
public class DownloadTask implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(DownloadTask.class);

    /**
     * Timeouts in milliseconds. The connect timeout also bounds the wait for a pooled connection.
     * The socket timeout limits the silence between received packets, so a slow but steady
     * download is not cut off.
     */
    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int SOCKET_TIMEOUT_MS = 60000;
    private static final int BUFFER_SIZE = 8192;

    private final String url;
    private final String filePath;
    /**
     * Shared with the caller. It is written as 0 to 99 during the copy and 100 on success. On
     * failure it keeps the last value written.
     */
    private final AtomicInteger progress;
    private final DownloadCallback callback;

    public DownloadTask(String url, String filePath, AtomicInteger progress, DownloadCallback callback) {
        this.url = url;
        this.filePath = filePath;
        this.progress = progress;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Called before any network work, so onStart fires even when the download fails at once.
        callback.onStart();
        String md5;
        try {
            md5 = download();
        } catch (IOException | NoSuchAlgorithmException | RuntimeException e) {
            LOG.warn("Failed to download firmware from {}: {}", url, e.toString());
            callback.onFailure(e.getMessage(), e);
            return;
        }
        // Set here rather than in the loop, so 100 means both streams are closed and the file is
        // complete. A server that sends no length jumps straight from 0 to 100.
        progress.set(100);
        callback.onSuccess(md5);
    }

    private String download() throws IOException, NoSuchAlgorithmException {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(CONNECT_TIMEOUT_MS)
                .setConnectionRequestTimeout(CONNECT_TIMEOUT_MS)
                .setSocketTimeout(SOCKET_TIMEOUT_MS)
                .build();
        File file = new File(filePath);
        // A bare file name has no parent, so directory creation is skipped and the file is written
        // relative to the working directory.
        if (file.getParentFile() != null) {
            Files.createDirectories(file.getParentFile().toPath());
        }
        // The DigestInputStream updates this digest with each buffer as it is read, so the final
        // hash covers exactly the bytes written to the file.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config).build();
             CloseableHttpResponse response = client.execute(new HttpGet(url))) {
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // This check runs before the output file is opened, so a status other than 200 or a
            // missing entity fails without creating the file.
            if (status != 200 || entity == null) {
                throw new IOException("Firmware server answered HTTP " + status + ".");
            }
            // getContentLength is negative when the server sends no length, and then progress is
            // not updated during the copy.
            long total = entity.getContentLength();
            long done = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            try (InputStream in = new DigestInputStream(entity.getContent(), digest);
                 OutputStream out = Files.newOutputStream(file.toPath())) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked once per buffer. InterruptedIOException is an IOException, so a
                    // cancellation reaches run's catch and is reported through onFailure.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException("Firmware download was cancelled.");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // Example: after 4000 of 10000 bytes, progress is 4000*100/10000 = 40. The
                    // division rounds down, and min keeps the value at 99 even if more bytes
                    // arrive than announced.
                    if (total > 0) {
                        // 100 is set only after the whole file is written.
                        progress.set((int) Math.min(99, done * 100 / total));
                    }
                }
            }
        }
        // The 16-byte MD5 becomes 32 upper-case hex characters, the form onSuccess receives.
        return Hex.encodeHexString(digest.digest()).toUpperCase(Locale.ROOT);
    }
}
