/*
 * Compresses and decompresses byte arrays in memory with LZO1X from the org.anarres.lzo library.
 * Both methods use its block stream format, so compress produces what decompress reads. Each call
 * builds its own compressor or decompressor and keeps no state between calls.
 */
package com.jaltatia.omada.common.util.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.anarres.lzo.LzoAlgorithm;
import org.anarres.lzo.LzoCompressor;
import org.anarres.lzo.LzoDecompressor;
import org.anarres.lzo.LzoInputStream;
import org.anarres.lzo.LzoLibrary;
import org.anarres.lzo.LzoOutputStream;

public class LzoUtil {

    public static byte[] compress(byte[] data) throws IOException {
        LzoCompressor lzo = LzoLibrary.getInstance().newCompressor(LzoAlgorithm.LZO1X, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LzoOutputStream lzoOut = new LzoOutputStream(out, lzo);
        lzoOut.write(data);
        // Closing writes any buffered block into out, so it has to happen before toByteArray or
        // the tail of the data is lost.
        lzoOut.close();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] compressedBytes) throws IOException {
        LzoDecompressor lzo = LzoLibrary.getInstance().newDecompressor(LzoAlgorithm.LZO1X, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressedBytes);
        LzoInputStream lzoIn = new LzoInputStream(in, lzo);
        byte[] buffer = new byte[2048];
        int n;
        // Reads in chunks of up to 2048 bytes until the stream reports -1 at its end.
        while ((n = lzoIn.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
