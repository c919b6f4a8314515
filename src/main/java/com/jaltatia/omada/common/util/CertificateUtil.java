/*
 * Works with Java keystore files. One method opens a JKS file with a password and checks that its
 * first alias yields a certificate with a public key. The other reads a PKCS12 file and writes its
 * private-key entries into a new JKS file. Both log failures instead of throwing them.
 */
package com.jaltatia.omada.common.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificateUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(CertificateUtil.class);

    private CertificateUtil() {
    }

    public static boolean verifyCertificate(String certPath, String password) {
        PublicKey publicKey;
        try (FileInputStream inputStream = new FileInputStream(certPath)) {
            final KeyStore keyStore = KeyStore.getInstance("JKS");
            // A wrong password, a missing or non-JKS file, or a null password throws here, and the
            // method returns false.
            keyStore.load(inputStream, password.toCharArray());
            final Enumeration<String> aliases = keyStore.aliases();
            String alias = null;
            // Only the first alias returned is checked; any others are ignored.
            if (aliases.hasMoreElements()) {
                alias = aliases.nextElement();
            }
            final Certificate certificate = keyStore.getCertificate(alias);
            publicKey = certificate.getPublicKey();
        } catch (Exception e) {
            LOGGER.warn("Certificate verified fail:", e);
            return false;
        }
        if (publicKey != null) {
            return true;
        }
        return false;
    }

    public static void convertPkcs12ToJks(String pfxCertPath, String jksCertPath, String password, String keyPassword) {
        try (FileInputStream inputStream = new FileInputStream(pfxCertPath);
             FileOutputStream outputStream = new FileOutputStream(jksCertPath)) {
            final KeyStore pfxKeyStore = KeyStore.getInstance("PKCS12");
            char[] certPassword = null;
            if (!StringUtil.isEmpty(password)) {
                certPassword = password.toCharArray();
            }
            // When no separate key password is given, keys are read and protected with the store
            // password.
            char[] keyPassChars = certPassword;
            if (!StringUtil.isEmpty(keyPassword)) {
                keyPassChars = keyPassword.toCharArray();
            }
            pfxKeyStore.load(inputStream, certPassword);
            final KeyStore jksKeyStore = KeyStore.getInstance("JKS");
            // Loading with a null stream creates an empty in-memory JKS store to be filled.
            jksKeyStore.load(null, certPassword);
            final Enumeration<String> aliases = pfxKeyStore.aliases();
            while (aliases.hasMoreElements()) {
                final String alias = aliases.nextElement();
                if (pfxKeyStore.isKeyEntry(alias)) {
                    final Key key = pfxKeyStore.getKey(alias, keyPassChars);
                    final Certificate chain[] = pfxKeyStore.getCertificateChain(alias);
                    // Every key entry is written under the same fixed alias, so each later key
                    // entry from the source replaces the earlier one; certificate-only entries are
                    // skipped.
                    jksKeyStore.setKeyEntry("tplink", key, keyPassChars, chain);
                }
            }
            // The new store is protected with the same password as the source store, or with none
            // if that password was empty.
            jksKeyStore.store(outputStream, certPassword);
        } catch (Exception e) {
            // Failures are only logged; the void return gives the caller no signal of them.
            LOGGER.warn("Certificate convert fail:", e);
        }
    }

}
