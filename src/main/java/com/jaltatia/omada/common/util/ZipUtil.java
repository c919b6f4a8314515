/*
 * Handles two kinds of compression: raw zlib byte arrays through Deflater and Inflater, and ZIP
 * archives through ZipOutputStream and ZipInputStream. Writing walks files and directories
 * recursively and builds entry names from a base directory prefix. Reading either copies one named
 * entry to a stream or loads every entry into a name-to-bytes map. Apart from zipFiles, which
 * throws IOException, errors are logged and reported as null, false or a possibly empty map.
 */
package com.jaltatia.omada.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StreamUtils;

public abstract class ZipUtil {
    public static final Logger LOGGER = LoggerFactory.getLogger(ZipUtil.class);
    private static final String PATH_SEPARATOR = "/";

    private ZipUtil(){}

    public static byte[] compress(byte[] source) {

        Deflater compresser = new Deflater();
        compresser.setLevel(Deflater.BEST_COMPRESSION);
        compresser.setInput(source);
        // finish marks the input as complete, so deflate keeps producing output until finished()
        // turns true instead of waiting for more input.
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(source.length);
        byte[] buf = new byte[1024];
        // Output is drained 1024 bytes at a time into a stream presized to the source length,
        // which grows if needed.
        while (!compresser.finished()) {
            int i = compresser.deflate(buf);
            bos.write(buf, 0, i);
        }
        try {
            bos.close();
        } catch (IOException e) {
            LOGGER.error(e.toString(),e);
            return null;
        }
        return bos.toByteArray();
    }

    public static byte[] decompress(byte[] source) {

        Inflater decompresser = new Inflater();
        decompresser.setInput(source);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(source.length);
        byte[] buf = new byte[1024];
        while (!decompresser.finished()) {
            try {
                int count = decompresser.inflate(buf);
                // A zero-byte inflate that is not finished but needs more input or a dictionary
                // means the data is cut short; without this check the loop would never end.
                if (count == 0 && !decompresser.finished()
                        && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    LOGGER.error("Incomplete compressed data.");
                    return null;
                }
                byteArrayOutputStream.write(buf, 0, count);
            } catch (DataFormatException e) {
                    LOGGER.error(e.toString(), e);
                    return null;
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static void zipFiles(OutputStream out, String directory, File... srcFiles) throws IOException {
        if (StringUtil.isEmpty(directory)) {
            directory = "";
        }
        // Runs of slashes collapse to one, so a//b becomes a/b.
        directory = directory.replaceAll("/+", PATH_SEPARATOR);
        ZipOutputStream zos = new ZipOutputStream(out);
        // A separator is added only between a non-empty prefix and the name: logs with x.txt gives
        // logs/x.txt, logs/ also gives logs/x.txt, and an empty prefix gives x.txt.
        boolean completeWorkdir = !"".equals(directory) && !directory.endsWith("/");
        for (File srcFile : srcFiles) {
            if (srcFile.isDirectory()) {
                zipDirectory(zos, srcFile, completeWorkdir ? directory + PATH_SEPARATOR + srcFile.getName() : directory + srcFile.getName());
            } else {
                zipFile(zos, srcFile, completeWorkdir ? directory + PATH_SEPARATOR + srcFile.getName() : directory + srcFile.getName());
            }
        }
        // Closing the ZipOutputStream writes the archive's central directory and also closes the
        // caller's stream.
        zos.close();
    }

    private static void zipDirectory(ZipOutputStream out, File zipDir, String path) throws IOException {
        File[] inFiles = zipDir.listFiles();
        // Empty or unreadable directories get no entry at all, so they do not appear in the
        // archive.
        if (inFiles == null || inFiles.length == 0) {
            return;
        }
        // The trailing slash marks the entry as a directory in ZIP format.
        out.putNextEntry(new ZipEntry(path + "/"));
        for (File inFile : inFiles) {
            if (inFile.isDirectory()) {
                zipDirectory(out, inFile, path + "/" + inFile.getName());
            } else {
                zipFile(out, inFile, path + "/" + inFile.getName());
            }
        }
    }

    @SuppressWarnings("all")
    private static void zipFile(ZipOutputStream out, File zipFile, String path) throws IOException {
        // The entry stays open while its bytes are written; the next putNextEntry or the final
        // close ends it.
        out.putNextEntry(new ZipEntry(path));
        try (FileInputStream is = new FileInputStream(zipFile)) {
            byte[] buf = new byte[64];
            int readSize = is.read(buf);
            while (readSize != -1) {
                out.write(buf, 0, readSize);
                readSize = is.read(buf);
            }
        }
    }

    public static boolean extractEntry(InputStream in, OutputStream out, String entryName) {
        // The try-with-resources closes the caller's input stream, but the output stream stays
        // open.
        try (ZipInputStream zipInputStream = new ZipInputStream(in)) {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Names are compared exactly, including any directory prefix, and only the first
                // match is copied.
                if (entryName.equals(zipEntry.getName())) {
                    // Size is -1 when the entry header does not record it; the entry is then
                    // copied until the stream reports its end, otherwise exactly getSize bytes are
                    // copied.
                    if (zipEntry.getSize() < 0) {
                        StreamUtils.copy(zipInputStream, out);
                    } else {
                        StreamUtils.copyRange(zipInputStream, out, 0, zipEntry.getSize());
                    }
                    return true;
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to read from zip with Exception.", e);
        }
        return false;
    }

    public static Map<String, byte[]> unzipToMap(InputStream in) {
        Map<String, byte[]> resultMap = new HashMap<>();
        // Entry names are decoded as UTF-8.
        try (ZipInputStream zipInputStream = new ZipInputStream(in, StandardCharsets.UTF_8)) {
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            while (zipEntry != null) {
                // putIfAbsent keeps the first entry when a name repeats; an unknown size of -1
                // reads until the entry ends.
                resultMap.putIfAbsent(zipEntry.getName(), zipEntry.getSize() < 0
                        ? IOUtils.toByteArray(zipInputStream)
                        : IOUtils.toByteArray(zipInputStream, zipEntry.getSize()));
                zipEntry = zipInputStream.getNextEntry();
            }
        } catch (ZipException zipException) {
            LOGGER.warn("ZipErr: Failed to unzip.", zipException);
            return Collections.emptyMap();
        } catch (IOException e) {
            LOGGER.warn("IOErr: Failed to read from in stream.", e);
        }
        return resultMap;
    }
}
