/*
 * Generates RSA key pairs, writes keys as PEM text and runs RSA cipher operations through the JCE.
 * generateKeyPair creates a pair and then rebuilds both keys from the modulus and exponents with a
 * KeyFactory, so the private key it returns holds only the modulus and private exponent. toPem
 * wraps a key's encoded bytes in a labelled PEM block using Bouncy Castle's PemWriter. doCipher
 * takes the full transformation string from its caller. Failures are logged and rethrown as the
 * unchecked OmadaException.
 */
package com.jaltatia.omada.common.util.crypto;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.jaltatia.omada.common.exception.OmadaException;

/**
 * Declared abstract so that it is not instantiated directly; every member is static.
 */
public abstract class RsaUtil {

    private static final Logger logger = LoggerFactory.getLogger(RsaUtil.class);

    private static final String algorithm = "RSA";

    public static RsaKeyPair generateKeyPair() {
        // The default modulus is 1024 bits.
        return generateKeyPair(1024);
    }

    public static RsaKeyPair generateKeyPair(int keySize) {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
            keyPairGenerator.initialize(keySize);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();

            RSAPublicKey publicKey = (RSAPublicKey)keyPair.getPublic();
            RSAPrivateKey privateKey = (RSAPrivateKey)keyPair.getPrivate();

            BigInteger modulus = publicKey.getModulus();
            BigInteger pubExponent = publicKey.getPublicExponent();
            BigInteger privExponent = privateKey.getPrivateExponent();

            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, pubExponent);
            RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(modulus, privExponent);

            // Because the keys are rebuilt from RSAPublicKeySpec and RSAPrivateKeySpec, the
            // private key carries no CRT parameters.
            return new RsaKeyPair((RSAPublicKey)keyFactory.generatePublic(publicKeySpec), (RSAPrivateKey)keyFactory.generatePrivate(privateKeySpec));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            logger.error(e.toString(), e);
            throw new OmadaException(e);
        }
    }

    /**
     * type becomes the label on the BEGIN and END lines: "PUBLIC KEY" gives "-----BEGIN PUBLIC
     * KEY-----". JCE RSA keys encode as X.509 for public keys and PKCS#8 for private keys.
     */
    public static String toPem(String type, Key key) {
        try {
            StringWriter stringWriter = new StringWriter();
            PemWriter pemWriter = new PemWriter(stringWriter);
            pemWriter.writeObject(new PemObject(type, key.getEncoded()));
            // Closing flushes the PEM text into stringWriter, so it has to come before toString.
            pemWriter.close();
            return stringWriter.toString();
        } catch (IOException e) {
            logger.error(e.toString(), e);
            throw new OmadaException(e);
        }
    }

    /**
     * mode is Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE, and algorithmDetail is a transformation
     * such as "RSA/ECB/PKCS1Padding". With a 1024-bit key and that padding, at most 128 - 11 = 117
     * bytes fit in one call. Input that is too long throws, and the exception is wrapped in
     * OmadaException.
     */
    public static byte[] doCipher(byte[] data, Key key, int mode, String algorithmDetail) {
        try {
            Cipher cipher = Cipher.getInstance(algorithmDetail);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            logger.error(e.toString(), e);
            throw new OmadaException(e);
        }
    }
}
