/*
 * Builds one TLS SSLContext when the class loads, from a JKS keystore on the classpath. The
 * keystore password is stored encrypted and decrypted with AesUtil before use. The keystore's
 * certificates feed a TrustManagerFactory, so server certificates are checked against them, while
 * key managers and the random source are left null.
 */
package com.jaltatia.omada.cloud.omada.proxyClient.impl;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.jaltatia.omada.common.util.crypto.AesUtil;

public class SslContextHolder {
  private static final Logger logger = LoggerFactory.getLogger(SslContextHolder.class);
  private static final String protocol = "TLS";
  private static final String keystorePassword = "mSzOq4nzI9qOkvKRVIOEGX==";

  private static final SSLContext sslContext;
  private static final TrustManagerFactory trustManagerFactory;


  private SslContextHolder() {
  }

  static {
    try (InputStream cert = SslContextHolder.class.getResourceAsStream("/keystore/tplinknbu.jks")) {
      KeyStore keyStore = KeyStore.getInstance("JKS");
      keyStore.load(cert, AesUtil.decryptString(keystorePassword).toCharArray());

      trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trustManagerFactory.init(keyStore);

      sslContext = SSLContext.getInstance(protocol);
      sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    } catch (Exception e) {
      logger.warn(e.toString(), e);
      // Any failure is rethrown, so the class fails to initialize and later calls to getSslContext
      // raise NoClassDefFoundError instead of returning null.
      throw new RuntimeException("Failed to initialize the SSLContext", e);
    }
  }

  public static SSLContext getSslContext() {
    return sslContext;
  }
}
