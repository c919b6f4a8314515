/*
 * Turns text into gzip bytes in memory with one static call.
 */
package com.jaltatia.omada.common.util.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Encodes a request body the way it goes on the wire with "Content-Encoding: gzip": the UTF-8
 * bytes of the text through a default GZIPOutputStream, the same stream GzipCompressingEntity
 * writes, so a signature over these bytes matches the body the server receives.
 */
public class ContentEncoder {

    private ContentEncoder() {
    }

    public static byte[] encode(String content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the gzip stream before toByteArray, and closing writes its
        // trailer; reading the buffer inside the block would give a truncated stream.
        // ByteArrayOutputStream does not fail on write, so the catch only turns the checked
        // exception into an unchecked one.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
