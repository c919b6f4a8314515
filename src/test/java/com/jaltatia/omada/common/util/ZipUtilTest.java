/*
 * Zips one small HTML file into memory with ZipUtil.zipFiles, then reads the archive back in two
 * ways: unzipToMap gives every entry's bytes keyed by name, and extractEntry copies a single named
 * entry into a buffer. Both reads must return the file's exact UTF-8 text under its bare file
 * name.
 */
package com.jaltatia.omada.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipUtilTest {

    @Test
    void aFileZippedByZipFilesReadsBackWhole(@TempDir Path dir) throws Exception {
        Path page = Files.write(dir.resolve("index.html"), "<html>portal</html>".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipUtil.zipFiles(zip, null, page.toFile());

        byte[] unzipped = ZipUtil.unzipToMap(new ByteArrayInputStream(zip.toByteArray())).get("index.html");
        assertEquals("<html>portal</html>", new String(unzipped, StandardCharsets.UTF_8));
        ByteArrayOutputStream extracted = new ByteArrayOutputStream();
        // extractEntry reads a fresh stream over the same zip bytes, must answer true for the
        // entry it finds, and must write that entry's whole text.
        assertTrue(ZipUtil.extractEntry(new ByteArrayInputStream(zip.toByteArray()), extracted, "index.html"));
        assertEquals("<html>portal</html>", extracted.toString("UTF-8"));
    }
}
