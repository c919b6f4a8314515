package com.jaltatia.omada.common.util.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class Rc4UtilTest {

    @Test
    void aStringIsEncryptedWithTheRc4Keystream() {
        // The published RC4 test vector: key "Key", plaintext "Plaintext".
        char[] expected = {0xBB, 0xF3, 0x16, 0xE8, 0xD9, 0x40, 0xAF, 0x0A, 0xD3};
        assertArrayEquals(expected, Rc4Util.rc4CryptString("Plaintext", "Key").toCharArray());
    }
}
