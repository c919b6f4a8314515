/*
 * Converts between unsigned big-endian byte arrays and Java numbers by shifting eight bits per
 * byte, with no state kept.
 */
package com.jaltatia.omada.common.util;

/**
 * Numbers to and from bytes in network (big-endian) order, as the frame length fields carry them.
 */
public class ByteUtil {

    private ByteUtil() {
    }

    /**
     * The bytes as one unsigned big-endian number, so four bytes give 0 to 2^32-1. At most eight
     * bytes are meaningful.
     */
    public static long toLong(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            // Masking with 0xFF stops a negative byte from sign-extending over the bits already
            // gathered, so {0xFF, 0x01} gives 65281 rather than a negative number.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static byte[] byteToBytes(byte value) {
        return new byte[] {value};
    }

    public static byte[] shortToBytes(short value) {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    public static byte[] intToBytes(int value) {
        // Each cast keeps only the low eight bits of its shifted value, so 0x12345678 gives {0x12,
        // 0x34, 0x56, 0x78}.
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
