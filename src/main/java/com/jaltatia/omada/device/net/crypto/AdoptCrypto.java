/*
 * Static RSA helpers over one lazily loaded key pair. decrypt, encrypt and sign all go through
 * keys(). On its first call keys() loads the pair from disk, or makes and saves a new one, then
 * caches it for the life of the process. A failure to read or write the key files surfaces as
 * IllegalStateException from whichever method first needs the keys.
 */
package com.jaltatia.omada.device.net.crypto;

import com.jaltatia.omada.common.omadac.config.PathConfigKeys;
import com.jaltatia.omada.common.util.crypto.Base64Util;
import com.jaltatia.omada.common.util.crypto.RsaUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The controller's side of the adoption handshake: an RSA key pair of this installation, made on
 * first use and kept as data/adopt.key (PKCS#8) and data/adopt.pub (X.509) under eap.home. A device
 * sends its per-device key encrypted with the public key; the adopt request's credentials are
 * encrypted and signed with the private key, which a device checks with the public key.
 */
public final class AdoptCrypto {

    /**
     * With the 2048-bit key, one RSA block under this padding takes at most 256 - 11 = 245 bytes
     * of input and yields 256 bytes.
     */
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE = "SHA256withRSA";
    /**
     * Used only when a new pair is generated; a loaded pair keeps whatever size its files hold.
     */
    private static final int KEY_SIZE = 2048;

    /**
     * Null until keys() first runs. keys() is synchronized, so reads and writes of this field
     * happen under the class lock.
     */
    private static KeyPair keyPair;

    private AdoptCrypto() {
    }

    public static byte[] decrypt(byte[] data) {
        // Both cipher methods use the private key. decrypt therefore opens data encrypted with the
        // public key, and encrypt produces data that the public key opens.
        return RsaUtil.doCipher(data, keys().getPrivate(), Cipher.DECRYPT_MODE, CIPHER);
    }

    public static byte[] encrypt(byte[] data) {
        return RsaUtil.doCipher(data, keys().getPrivate(), Cipher.ENCRYPT_MODE, CIPHER);
    }

    /**
     * The Base64 signature of the data.
     */
    public static String sign(byte[] data) throws GeneralSecurityException {
        // Each call creates a new Signature, because an instance holds state between initSign,
        // update and sign.
        Signature signature = Signature.getInstance(SIGNATURE);
        signature.initSign(keys().getPrivate());
        signature.update(data);
        return Base64Util.encodeStandard(signature.sign());
    }

    /**
     * synchronized so two first callers cannot both generate and write different pairs.
     */
    private static synchronized KeyPair keys() {
        if (keyPair == null) {
            // If the eap.home property is unset, the base is the working directory, which gives
            // ./data.
            File dir = new File(System.getProperty(PathConfigKeys.EAP_HOME_KEY, "."), "data");
            File privateFile = new File(dir, "adopt.key");
            File publicFile = new File(dir, "adopt.pub");
            try {
                KeyFactory factory = KeyFactory.getInstance("RSA");
                // Both files must exist for a load. If either is missing, a new pair is generated
                // and both files are overwritten, so a public key copied out earlier no longer
                // matches.
                if (privateFile.isFile() && publicFile.isFile()) {
                    keyPair = new KeyPair(
                            factory.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(publicFile.toPath()))),
                            factory.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(privateFile.toPath()))));
                } else {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(KEY_SIZE);
                    keyPair = generator.generateKeyPair();
                    // keyPair is assigned before these writes. If a write fails, the
                    // IllegalStateException propagates, but later calls get the generated pair
                    // that was never saved.
                    Files.createDirectories(dir.toPath());
                    Files.write(privateFile.toPath(), keyPair.getPrivate().getEncoded());
                    Files.write(publicFile.toPath(), keyPair.getPublic().getEncoded());
                }
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("Failed to load the adoption key pair", e);
            }
        }
        return keyPair;
    }
}
