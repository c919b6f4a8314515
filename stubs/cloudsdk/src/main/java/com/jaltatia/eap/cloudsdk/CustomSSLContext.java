/*
 * Stand-in for the maker's cloud SDK (com.jaltatia.eap.cloudsdk), which no registry serves. Written
 * from its callers (DataCloudClient in the datatrack package, and the SDK's own HTTP clients): only the members
 * they use.
 */
package com.jaltatia.eap.cloudsdk;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * The TLS context for connections to the cloud: TLS with the JDK's default key and trust managers,
 * so the server must present a certificate the JVM's trust store accepts.
 */
public final class CustomSSLContext {

    private static SSLContext sslContext;

    private CustomSSLContext() {
    }

    public static synchronized SSLContext getSSLContext() {
        if (sslContext == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, null, null);
                sslContext = context;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("TLS is not available: " + e.getMessage(), e);
            }
        }
        return sslContext;
    }
}
