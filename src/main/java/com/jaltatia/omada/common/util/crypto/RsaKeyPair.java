/*
 * Holds an RSA public key and its private key, as built by RsaUtil.generateKeyPair. Only code in
 * the same package can construct one. The setters replace either key independently.
 */
package com.jaltatia.omada.common.util.crypto;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class RsaKeyPair {

    private RSAPublicKey publicKey;

    private RSAPrivateKey privateKey;

    RsaKeyPair(RSAPublicKey publicKey, RSAPrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public void setPublicKey(RSAPublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public void setPrivateKey(RSAPrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public RSAPublicKey getPublicKey() {
        return publicKey;
    }

    public RSAPrivateKey getPrivateKey() {
        return privateKey;
    }
}
