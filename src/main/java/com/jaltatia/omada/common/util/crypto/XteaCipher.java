/*
 * Enciphers and deciphers byte arrays as 8-byte blocks with a 64-round Feistel loop over the class
 * key. encrypt(byte[]) prefixes a padding count, runs encryptCore on each block and joins the
 * results, and decrypt(byte[]) runs decryptCore on each block and strips the prefix again. The
 * two-argument overloads transform one block at an offset. toIntArray and toBytes convert between
 * big-endian bytes and the two 32-bit words each core call works on.
 */
package com.jaltatia.omada.common.util.crypto;

import java.util.Arrays;

/**
 * xtea加解密算法
 */

public class XteaCipher {

    private final static int[] key = { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };
    private final static int delta = 0x9E3779B9;
    private final static int rounds = 64;

    public XteaCipher() {
    }

    public static byte[] encrypt(byte[] plain) {
        // Padding is always 1 to 8 bytes, so the output is a multiple of 8 and always longer than
        // the input: 13 bytes give remainder 5, padding 3, and a 16-byte buffer with byte 0 set to
        // 3 and the data at indexes 3 to 15, while 16 bytes give padding 8.
        int remainder = plain.length % 8;
        int padding = 8 - remainder;
        byte[] paddedPlain = new byte[plain.length + padding];
        paddedPlain[0] = (byte) padding;
        System.arraycopy(plain, 0, paddedPlain, padding, plain.length);

        byte[] cipher = new byte[paddedPlain.length];
        for (int i = 0; i < cipher.length; i += 8) {
            // encryptCore returns more than eight bytes, and only its first eight hold this block.
            byte[] block = encryptCore(paddedPlain, i, key, rounds);
            System.arraycopy(block, 0, cipher, i, 8);
        }
        return cipher;
    }

    public static byte[] decrypt(byte[] cipher) {
        byte[] plain = new byte[cipher.length];
        byte[] block = null;
        for (int i = 0; i < cipher.length; i += 8) {
            block = decryptCore(cipher, i, key, rounds);
            System.arraycopy(block, 0, plain, i, 8);
        }

        // The first plaintext byte is the padding count that encrypt wrote. block.length equals
        // cipher.length here because decryptCore returns an array as long as its whole input, so
        // this keeps the bytes from the padding count to the end.
        byte padding = plain[0];
        return Arrays.copyOfRange(plain, padding, block.length);
    }

    /**
     * Only the first eight bytes of the returned array hold the enciphered block; the array is
     * content.length rounded down to a multiple of 4.
     */
    public static byte[] encrypt(byte[] content, int offset) {
        return encryptCore(content, offset, key, rounds);
    }

    public static byte[] decrypt(byte[] content, int offset) {
        return decryptCore(content, offset, key, rounds);
    }

    private static byte[] encryptCore(byte[] content, int offset, int[] key, int rounds) {
        int[] block = toIntArray(content, offset);

        int left = block[0];
        int right = block[1];
        int sum = 0;
        int delta = XteaCipher.delta;
        int key0 = key[0];
        int key1 = key[1];
        int key2 = key[2];
        int key3 = key[3];
        for (int i = 0; i < rounds; i++) {
            // In Java, + binds tighter than ^, so each update is ((v << 4) + k) ^ (v + sum) ^ ((v
            // >> 5) + k'). Here >> is the signed shift and every addition wraps modulo 2^32.
            sum += delta;
            left += (right << 4) + key0 ^ right + sum ^ (right >> 5) + key1;
            right += (left << 4) + key2 ^ left + sum ^ (left >> 5) + key3;
        }
        block[0] = left;
        block[1] = right;
        byte[] result = toBytes(block, 0);
        return result;
    }

    private static byte[] decryptCore(byte[] content, int offset, int[] key, int rounds) {
        int[] unit = toIntArray(content, offset);

        int left = unit[0];
        int right = unit[1];
        int sum;
        int delta = XteaCipher.delta;
        int key0 = key[0];
        int key1 = key[1];
        int key2 = key[2];
        int key3 = key[3];
        // These constants equal delta * 32 and delta * 16 wrapped to 32 bits, the same value the
        // else branch computes. With the class's 64 rounds the else branch runs and yields the sum
        // that encryptCore reaches after its last round.
        if (rounds == 32) {
            sum = 0xC6EF3720;
        }
        else if (rounds == 16) {
            sum = 0xE3779B90;
        }
        else {
            sum = delta * rounds;
        }
        // Rounds run in reverse: right is undone before left, and sum is used before it is
        // reduced, mirroring encryptCore adding delta before use.
        for (int i = 0; i < rounds; i++) {
            right -= (left << 4) + key2 ^ left + sum ^ (left >> 5) + key3;
            left -= (right << 4) + key0 ^ right + sum ^ (right >> 5) + key1;
            sum -= delta;
        }

        unit[0] = left;
        unit[1] = right;
        byte[] result = toBytes(unit, 0);
        return result;
    }

    private static int[] toIntArray(byte[] src, int offset) {
        // The array is sized from the whole source rather than from offset, and the loop converts
        // every word from offset to the end; callers read only the first two.
        int[] block = new int[src.length >> 2];
        for (int i = 0, j = offset; j < src.length; i++, j += 4) {
            // Big-endian: src[j] becomes the top byte. It needs no unsigned conversion, because
            // shifting by 24 pushes its sign-extension bits out of the int.
            block[i] = (toUnsignedByte(src[j + 3])) | toUnsignedByte(src[j + 2]) << 8
                    | toUnsignedByte(src[j + 1]) << 16 | (src[j]) << 24;
        }
        return block;
    }

    private static byte[] toBytes(int[] src, int offset) {
        byte[] block = new byte[src.length << 2];
        for (int i = 0, j = offset; j < block.length; i++, j += 4) {
            block[j + 3] = (byte) (src[i] & 0xFF);
            block[j + 2] = (byte) (src[i] >> 8 & 0XFF);
            block[j + 1] = (byte) (src[i] >> 16 & 0xFF);
            block[j] = (byte) (src[i] >> 24 & 0xFF);
        }

        return block;
    }

    /**
     * Maps a byte to 0..255; for example (byte) 0xF0, which is -16, becomes 240.
     */
    private static int toUnsignedByte(byte b) {
        int cid = b;
        if (cid < 0) {
            cid += 256;
        }
        return cid;
    }
}
