/*
 * Implements RC4 by hand for byte arrays and Java strings, and wraps streams with the Bouncy
 * Castle RC4 engine. rc4Crypt and rc4CryptString first build a 256-entry permutation with
 * initKeyState, then XOR each input unit with the keystream drawn from it. Because XOR undoes
 * itself, calling the same method again with the same key restores the input. Each call starts
 * from a fresh permutation, so calls never share keystream position. The stream wrappers key the
 * engine with XteaCipher.decrypt of streamKeyBytes, so an input stream wrapped by wrapInput reads
 * back what wrapOutput wrote.
 */
package com.jaltatia.omada.common.util.crypto;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;

import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.bouncycastle.crypto.io.CipherOutputStream;
import org.bouncycastle.crypto.params.KeyParameter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Rc4Util {

    private static final Logger logger = LoggerFactory.getLogger(Rc4Util.class);

    public static String decodeText() {
        try {
            return new String(XteaCipher.decrypt(encodedText, 0), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error(e.toString(), e);
        }
        return null;
    }

    public static byte[] rc4Crypt(byte[] data, byte[] key) {
        int[] initialState = initKeyState(key);
        return rc4Xor(data, initialState);
    }

    /**
     * The key bytes come from the platform default charset. Each 16-bit char is XORed with a
     * keystream value from 0 to 255, so only its low 8 bits change and the length in chars stays
     * the same.
     */
    public static String rc4CryptString(String data, String key) {
        int[] initialState = initKeyStateFromString(key);
        char[] dataChars = rc4XorChars(data, initialState);
        return new String(dataChars);
    }

    private static byte[] rc4Xor(byte[] data, int[] initialState) {
        int i = 0, j = 0, n = 0;
        byte[] result = new byte[data.length];
        while (n < data.length) {
            // "& 255" keeps both indices in the range 0..255. The values here are never negative,
            // so it gives the same result as the "% 256" in rc4XorChars.
            i = ((i + 1) & 255);
            j = ((j + initialState[i]) & 255);

            int temp = initialState[i];
            initialState[i] = initialState[j];
            initialState[j] = temp;

            // For example, if S[i] is 200 and S[j] is 100, then 300 & 255 is 44 and the keystream
            // value is S[44].
            int t = (initialState[i] + initialState[j]) & 255;
            // Values from 128 to 255 become negative bytes, but they keep the same 8 bits, so the
            // XOR is unaffected.
            byte k = (byte)initialState[t];
            result[n] = (byte)(data[n] ^ k);
            n++;
        }
        return result;
    }

    /**
     * Swaps entries in initialState in place, which is why each caller passes a freshly built
     * permutation.
     */
    private static char[] rc4XorChars(String data, int[] initialState) {
        int i = 0, j = 0, n = 0;
        char[] dataChars = data.toCharArray();
        char[] result = new char[dataChars.length];
        while (n < dataChars.length) {
            i = ((i + 1) % 256);
            j = ((j + initialState[i]) % 256);

            int temp = initialState[i];
            initialState[i] = initialState[j];
            initialState[j] = temp;

            int t = (initialState[i] + initialState[j]) % 256;
            char k = (char)initialState[t];
            result[n] = (char)(dataChars[n] ^ k);
            n++;
        }
        return result;
    }

    private static int[] initKeyState(byte[] key) {
        int[] initialState = new int[256];
        byte[] bKey = new byte[256];
        for (int n = 0; n < 256; n++) {
            initialState[n] = n;
            // Repeats the key to fill 256 bytes. With a 5-byte key, position 7 takes key[2]. An
            // empty key throws ArithmeticException from "% 0".
            bKey[n] = key[n % key.length];
        }
        int j = 0;
        for (int n = 0; n < 256; n++) {
            // bKey holds signed bytes, and "& 255" maps them to the unsigned value that RC4
            // expects. For example, with j and S[n] both 0, the byte 0xFF is -1, and -1 & 255
            // gives 255.
            j = ((j + initialState[n] + bKey[n]) & 255);

            int temp = initialState[n];
            initialState[n] = initialState[j];
            initialState[j] = temp;
        }
        return initialState;
    }

    private static int[] initKeyStateFromString(String key) {
        return initKeyState(key.getBytes());
    }

    private static final byte[] encodedText = {};

    /**
     * Each of the length characters is drawn uniformly from base with SecureRandom. A length of
     * zero or less gives "".
     */
    public static String randomString(int length) {
        String base = "";
        Random random = new SecureRandom();
        StringBuffer stringBuffer = new StringBuffer();
        for (int n = 0; n < length; n++) {
            int number = random.nextInt(base.length());
            stringBuffer.append(base.charAt(number));
        }
        return stringBuffer.toString();
    }

    public static CipherOutputStream wrapOutput(OutputStream outputStream) {
        StreamCipher rc4 = new RC4Engine();
        // Each wrapper builds its own engine, so separate streams never share keystream position.
        rc4.init(true, new KeyParameter(XteaCipher.decrypt(streamKeyBytes, 0)));
        return new CipherOutputStream(outputStream, rc4);
    }

    public static CipherInputStream wrapInput(InputStream inputStream) {
        StreamCipher rc4 = new RC4Engine();
        // RC4 XORs with the same keystream in either direction, so encrypt mode here still
        // reverses wrapOutput.
        rc4.init(true, new KeyParameter(XteaCipher.decrypt(streamKeyBytes, 0)));
        return new CipherInputStream(inputStream, rc4);
    }

    private static final byte[] streamKeyBytes = {};
}
